/*
 * Wraps each received Community.SeekingInfo in a ChangeSeek action and posts it to the video view
 * model.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import co.garrebex.fluttv.community.Community

internal class SeekChangeCallback(
    private val videoLocalViewModel: VideoLocalViewModel
) : (Community.SeekingInfo) -> Unit {
    override fun invoke(p1: Community.SeekingInfo) {
        videoLocalViewModel.postAction(VideoLocalAction.ChangeSeek(p1))
    }
}
