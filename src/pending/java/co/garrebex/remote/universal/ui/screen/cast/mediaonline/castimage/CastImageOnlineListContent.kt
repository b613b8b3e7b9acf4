/*
 * Adds the current image results to a lazy list through gridItems, sharing one
 * CastImageOnlineItemContent across all cells.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.widget.gridItems
import kotlin.jvm.internal.Lambda

internal class CastImageOnlineListContent(
    private val imageOnlineState: State<CastImageOnlineState>,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val viewModel: CastImageOnlineViewModel
) : Lambda<Unit>(1),
    (LazyListScope) -> Unit {
    override fun invoke(receiver: LazyListScope) {
        // When there are no results, nothing is added and the list stays empty.
        if (imageOnlineState.value.imagesResult.isNotEmpty()) {
            val size = imageOnlineState.value.imagesResult.size
            val itemContent = CastImageOnlineItemContent(
                imageOnlineState,
                limitUsageViewModel,
                viewModel
            )
            // Each cell receives its index and is drawn by the shared itemContent.
            receiver.gridItems(size, 2) { index -> itemContent(this, index) }
        }
    }
}
