/*
 * Posts a play/pause request to the video view model, passing along the context, which may be
 * null.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

internal class PlayPauseAction(
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context?
) : () -> Unit {
    override fun invoke() {
        videoLocalViewModel.postAction(VideoLocalAction.PlayPauseMedia(context))
    }
}
