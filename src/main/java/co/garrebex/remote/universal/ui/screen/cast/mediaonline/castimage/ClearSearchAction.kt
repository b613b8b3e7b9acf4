/*
 * Function object that empties the shared search text state first, then runs the supplied clear
 * callback.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.runtime.MutableState

internal class ClearSearchAction(
    private val onTextField: MutableState<String>,
    private val onClear: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onTextField.value = ""
        onClear()
    }
}
