/*
 * Callback that posts a PauseVideo action to the IPTV view model on each invocation.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

internal class PauseVideoAction(
    private val iptvViewModel: IPTVViewModel,
) : () -> Unit {
    override fun invoke() {
        iptvViewModel.postAction(IPTVAction.PauseVideo)
    }

}
