/*
 * Callback that sets visibleBottom to true on every call and never resets it.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

private class VisibleBottomSetter11(
    private val visibleBottom: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleBottom.value = true
    }
}
