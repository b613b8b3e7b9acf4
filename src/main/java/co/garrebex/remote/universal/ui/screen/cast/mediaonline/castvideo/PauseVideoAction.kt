/*
 * Posts PauseVideo to the cast view model each time it is invoked.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

class PauseVideoAction(
    private val videoOnlineViewModel: CastVideoViewModel
): () -> Unit {
    override fun invoke() {
        videoOnlineViewModel.postAction(CastVideoAction.PauseVideo)
    }
}
