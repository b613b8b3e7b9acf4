package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.runtime.MutableState

/**
 * The reset action for the edit device.
 */
internal fun EditDeviceResetAction(
    onTextField: MutableState<String>,
    title: String,
    recommend: MutableState<String>
): () -> Unit = {
    onTextField.value = title
    recommend.value = title
}
