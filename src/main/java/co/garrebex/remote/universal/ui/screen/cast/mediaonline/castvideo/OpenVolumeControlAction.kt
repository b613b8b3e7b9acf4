/*
 * Sets the shared openVolumeControl flag to true; this action only opens the control and never
 * clears the flag.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.runtime.MutableState

class OpenVolumeControlAction(
    private val openVolumeControl: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        openVolumeControl.value = true
    }
}
