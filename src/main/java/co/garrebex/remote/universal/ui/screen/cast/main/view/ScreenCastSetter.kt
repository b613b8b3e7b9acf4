/*
 * Stores each flag it receives into the shared screenCast state, replacing the old value, without
 * logging.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState

internal class ScreenCastSetter(
    private val screenCast: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isShowList: Boolean) {
        screenCast.value = isShowList
    }
}
