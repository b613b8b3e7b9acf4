/*
 * Posts PreviousMedia to the view model; unlike NextMediaAction, it checks no cast limit.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

class PreviousMediaAction(
    private val viewModel: CastImageOnlineViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.postAction(CastImageOnlineAction.PreviousMedia)
    }
}
