/*
 * Callback that stores each received Boolean into the held screenCast state.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

private class ScreenCastSetter18(
    private val screenCast: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        screenCast.value = value
    }
}
