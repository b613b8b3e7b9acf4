/*
 * Sets the shared openVolumeControl state to true, which Compose readers of that state pick up on
 * recomposition.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.runtime.MutableState

internal class OpenVolumeControlAction(
    private val openVolumeControl: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        openVolumeControl.value = true
    }
}
