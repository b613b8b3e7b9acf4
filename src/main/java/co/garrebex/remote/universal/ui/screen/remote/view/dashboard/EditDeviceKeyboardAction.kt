/*
 * Builds a keyboard-action callback that launches a coroutine in the given scope to hide the soft
 * keyboard and clear focus.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The keyboard action for the edit device.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal fun EditDeviceKeyboardAction(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager
) = { _: KeyboardActionScope ->
    scope.launch {
        // Nothing is hidden when no keyboard controller is present.
        keyboardController?.hide()
        // Passing false requests a non-forced focus clear.
        focusManager.clearFocus(false)
    }
    Unit
}
