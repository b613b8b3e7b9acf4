/*
 * Posts PreviousMedia to the cast view model; unlike the next action, it performs no cast-limit
 * check.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

class PreviousMediaAction(
    private val videoOnlineViewModel: CastVideoViewModel
): () -> Unit {
    override fun invoke() {
        videoOnlineViewModel.postAction(CastVideoAction.PreviousMedia)
    }
}
