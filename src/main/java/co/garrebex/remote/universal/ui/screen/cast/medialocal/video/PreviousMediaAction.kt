/*
 * Posts a request to step back to the previous media item, passing on the nullable context
 * unchanged.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

internal class PreviousMediaAction(
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context?
) : () -> Unit {
    override fun invoke() {
        videoLocalViewModel.postAction(VideoLocalAction.PreviousMedia(context))
    }
}
