package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState
import logging.AppLog
import logging.Logs

internal class ScreenCastLogSetter(
    private val tag: String,
    private val screenCast: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * This matches ScreenCastSetter except for the tag and log calls, which run before screenCast
     * is written.
     */
    override fun invoke(isShowList: Boolean) {
        Logs.instance.tag(tag)
        AppLog.log()
        screenCast.value = isShowList
    }
}
