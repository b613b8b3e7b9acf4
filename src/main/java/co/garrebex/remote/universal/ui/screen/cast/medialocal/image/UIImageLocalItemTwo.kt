package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.ViewSpace

/**
 * Its body matches UIImageLocalItemOne, so changing the 180 dp here leaves that item unchanged.
 */
internal val UIImageLocalItemTwo: @Composable LazyItemScope.() -> Unit = {
    ViewSpace(180.dp)
}
