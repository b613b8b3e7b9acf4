/*
 * Supplies item content for a lazy list that only calls ViewSpace with 180 dp.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.ViewSpace

internal val UIImageLocalItemOne: @Composable LazyItemScope.() -> Unit = {
    ViewSpace(180.dp)
}
