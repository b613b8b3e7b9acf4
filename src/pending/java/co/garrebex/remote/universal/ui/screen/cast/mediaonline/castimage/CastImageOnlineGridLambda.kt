/*
 * Fills a lazy grid with one cell per current image result, then appends one extra item. One
 * CastImageOnlineGridItemContent is built per invocation and shared by every cell.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import kotlin.jvm.internal.Lambda

internal class CastImageOnlineGridLambda(
    private val imageOnlineState: State<CastImageOnlineState>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val viewModel: CastImageOnlineViewModel
) : Lambda<Unit>(1),
    (LazyGridScope) -> Unit {
    override fun invoke(receiver: LazyGridScope) {
        // The count is read once, so the cells match the results list as it stood when this scope
        // ran; an empty list leaves only the trailing item.
        val size = imageOnlineState.value.imagesResult.size
        val gridItemContent = CastImageOnlineGridItemContent(
            imageOnlineState,
            limitCast,
            navController,
            limitUsageViewModel,
            viewModel
        )
        // Keys come from CastImageOnlineGridKey, so the grid tracks cells by key rather than by
        // position alone.
        receiver.items(
            count = size,
            key = CastImageOnlineGridKey,
            itemContent = { index -> gridItemContent(this, index) }
        )

        // Declared after the results, so it is placed last in the grid.
        receiver.item(content = CastImageOnlineComposables.lambda1)
    }
}
