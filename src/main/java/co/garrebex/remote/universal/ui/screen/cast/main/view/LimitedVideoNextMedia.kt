/*
 * Callback that CheckLimitNextMedia builds when the current type is VIDEO: invoking it posts
 * CastPress to the usage view model, then NextMedia with the stored Context to the local video
 * view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel

internal class LimitedVideoNextMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Posted before the media action; nothing waits on it, so NextMedia follows in the same
        // call.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        videoLocalViewModel.postAction(VideoLocalAction.NextMedia(context))
    }
}
