/*
 * Logs each new list-visibility flag under the given tag, then stores it in the shared screenCast
 * state.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState
import timber.log.Timber

internal class ScreenCastLogSetter(
    private val tag: String,
    private val screenCast: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isShowList: Boolean) {
        Timber.tag(tag)
        Timber.d(isShowList.toString())
        screenCast.value = isShowList
    }
}
