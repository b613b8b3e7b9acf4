package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.runtime.MutableState

/**
 * The dismiss action for the edit device.
 */
internal fun EditDeviceDismissAction(
    showEditDevice: MutableState<Boolean>
): () -> Unit = {
    showEditDevice.value = false
}
