/*
 * Callback that posts a PreviousMedia action to the IPTV view model on each invocation.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

internal class PreviousMediaAction(
    private val iptvViewModel: IPTVViewModel,
) : () -> Unit {
    override fun invoke() {
        iptvViewModel.postAction(IPTVAction.PreviousMedia)
    }

}
