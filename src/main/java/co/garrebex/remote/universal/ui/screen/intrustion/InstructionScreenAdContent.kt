/*
 * Renders a large native ad composable that stretches to the full width its parent gives it.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import co.garrebex.remote.universal.data.ads.LargeAppNativeAdCompose

@Composable
internal fun InstructionScreenAdContent() {
    LargeAppNativeAdCompose(modifier = Modifier.fillMaxWidth())
}
