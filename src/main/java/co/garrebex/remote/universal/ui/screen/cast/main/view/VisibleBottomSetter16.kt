/*
 * Callback that sets visibleBottom to true each time and never sets it false.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

private class VisibleBottomSetter16(
    private val visibleBottom: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleBottom.value = true
    }
}
