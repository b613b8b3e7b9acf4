/*
 * Callback that writes the Boolean passed to it into the screenCast state it holds.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

private class ScreenCastSetter14(
    private val screenCast: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        screenCast.value = value
    }
}
