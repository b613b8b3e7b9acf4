/*
 * Mirrors LimitedVideoNextMedia but steps backward: invoking it posts CastPress to the usage view
 * model, then PreviousMedia with the stored Context to the local video view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel

internal class LimitedVideoPreviousMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Posted before the media action; no result is read, so PreviousMedia is posted either
        // way.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        videoLocalViewModel.postAction(VideoLocalAction.PreviousMedia(context))
    }

}
