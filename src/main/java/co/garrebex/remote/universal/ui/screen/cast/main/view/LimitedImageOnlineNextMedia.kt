/*
 * Callback that CheckLimitNextMedia builds when the current type is IMAGE_ONLINE: invoking it
 * posts CastPress, then NextMedia to the online image view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel

internal class LimitedImageOnlineNextMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageOnlineViewModel: CastImageOnlineViewModel,
) : () -> Unit {
    override fun invoke() {
        // The online NextMedia action is used without arguments, so unlike the local variants no
        // Context is stored.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        imageOnlineViewModel.postAction(CastImageOnlineAction.NextMedia)
    }
}
