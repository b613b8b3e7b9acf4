/*
 * Flips auto-play by posting an AutoPlayAction carrying the negation of the current state's
 * isAutoPlay value to the video view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.runtime.State

internal class AutoPlayToggleAction(
    private val videoLocalViewModel: VideoLocalViewModel,
    private val uiVideoLocalState: State<VideoLocalState>
) : () -> Unit {
    override fun invoke() {
        videoLocalViewModel.postAction(VideoLocalAction.AutoPlayAction(!uiVideoLocalState.value.isAutoPlay))
    }
}
