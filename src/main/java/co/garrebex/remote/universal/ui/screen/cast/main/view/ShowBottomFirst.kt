/*
 * Sets the shared visibleBottom state to true on every call and never sets it back to false.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

internal class ShowBottomFirst(
    private val visibleBottom: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleBottom.value = true
    }
}
