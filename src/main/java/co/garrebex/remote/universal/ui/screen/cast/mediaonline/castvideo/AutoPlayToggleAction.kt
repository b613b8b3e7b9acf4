/*
 * Toggles auto-play by posting an AutoPlayAction that carries the inverse of isAutoPlay, read from
 * the state at the moment of invocation.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.runtime.State

class AutoPlayToggleAction(
    private val videoOnlineViewModel: CastVideoViewModel,
    private val viewState: State<CastVideoState>
): () -> Unit {
    override fun invoke() {
        videoOnlineViewModel.postAction(
            CastVideoAction.AutoPlayAction(
                !viewState.value.isAutoPlay
            )
        )
    }
}
