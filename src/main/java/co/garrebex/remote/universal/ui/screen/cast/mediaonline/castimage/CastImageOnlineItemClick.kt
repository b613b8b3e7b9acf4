/*
 * Handles a tap on one online image result. It records a cast press with the usage-limit view
 * model, then asks the screen view model to show that item for casting.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import kotlin.jvm.internal.Lambda

internal class CastImageOnlineItemClick(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val viewModel: CastImageOnlineViewModel,
    private val index: Int
) : Lambda<Unit>(1),
    (LocalMedia) -> Unit {
    override fun invoke(item: LocalMedia) {
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        // Runs after the press is posted; the flag is always true, and the index is fixed when the
        // handler is built.
        viewModel.postAction(
            CastImageOnlineAction.ShowCastMedia(
                true,
                item,
                index
            )
        )
    }
}
