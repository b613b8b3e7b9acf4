/*
 * Callback that always sets visibleBottom to true; it never clears the flag.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

private class VisibleBottomSetter17(
    private val visibleBottom: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleBottom.value = true
    }
}
