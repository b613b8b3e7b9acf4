package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.runtime.MutableState

/**
 * The text field value change handler for the edit device.
 */
internal fun EditDeviceTextChangeHandler(
    onTextField: MutableState<String>
): (String) -> Unit = {
    onTextField.value = it
}
