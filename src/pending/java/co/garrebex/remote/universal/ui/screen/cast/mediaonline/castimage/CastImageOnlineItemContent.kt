/*
 * Renders one result cell: it looks up the image at the given index in the current state and shows
 * it with a click handler bound to that same index.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel

internal class CastImageOnlineItemContent(
    private val imageOnlineState: State<CastImageOnlineState>,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val viewModel: CastImageOnlineViewModel
) {

    @Composable
    operator fun invoke(gridItems: BoxScope, index: Int) {
        // Indexes imagesResult directly, so index must stay below its size when this composes.
        ItemImageOnline(
            imageOnlineState.value.imagesResult[index],
            onClick = CastImageOnlineItemClick(limitUsageViewModel, viewModel, index),
        )
    }
}
