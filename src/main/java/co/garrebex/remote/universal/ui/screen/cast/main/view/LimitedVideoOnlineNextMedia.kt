/*
 * Callback that CheckLimitNextMedia builds when the current type is VIDEO_ONLINE: invoking it
 * posts CastPress, then NextMedia to the online video view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel

internal class LimitedVideoOnlineNextMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoOnlineViewModel: CastVideoViewModel,
) : () -> Unit {
    override fun invoke() {
        // Posted first; the online NextMedia that follows takes no arguments, so no Context is
        // kept.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        videoOnlineViewModel.postAction(CastVideoAction.NextMedia)
    }
}
