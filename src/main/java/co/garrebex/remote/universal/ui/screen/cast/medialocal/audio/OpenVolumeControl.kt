/*
 * Click callback that sets the shared openVolumeControl state to true and never resets it.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import androidx.compose.runtime.MutableState

private class OpenVolumeControl(
    private val openVolumeControl: MutableState<Boolean>,
): () -> Unit {
    override fun invoke() {
        openVolumeControl.value = true
    }
}
