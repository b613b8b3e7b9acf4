/*
 * Forwards each Community.SeekingInfo it receives to the view model, unchanged, inside a
 * ChangeSeek action.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import co.garrebex.fluttv.community.Community

class ChangeSeekCallback(
    private val videoOnlineViewModel: CastVideoViewModel
): (Community.SeekingInfo) -> Unit {
    override fun invoke(it: Community.SeekingInfo) {
        videoOnlineViewModel.postAction(CastVideoAction.ChangeSeek(it))
    }
}
