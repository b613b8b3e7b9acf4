package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.runtime.MutableState

/**
 * The save action for the edit device.
 */
internal fun EditDeviceSaveAction(
    onSave: ((String) -> Unit)?,
    onTextField: MutableState<String>,
    showEditDevice: MutableState<Boolean>
): () -> Unit = {
    onSave?.invoke(onTextField.value)
    showEditDevice.value = false
}
