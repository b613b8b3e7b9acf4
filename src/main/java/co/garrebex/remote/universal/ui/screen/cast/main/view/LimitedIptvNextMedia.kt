/*
 * Callback that CheckLimitNextMedia builds when the current type is IPTV: invoking it posts
 * CastPress, then NextMedia to the IPTV view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel

internal class LimitedIptvNextMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val iptvViewModel: IPTVViewModel,
) : () -> Unit {
    override fun invoke() {
        // Posted first, with no result checked, so the channel step always follows.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        iptvViewModel.postAction(IPTVAction.NextMedia)
    }
}
