/*
 * Fills a lazy grid with one cell per image in the current ImageLocalState, followed by one extra
 * trailing item. One GridItemContent is built per invocation and shared by every cell; it reads
 * each image by index and wires up its click handling.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel

internal class GridContent(
    private val uiImageLocalState: State<ImageLocalState>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        // The image count is read once, when the grid content is built. images must be non-null
        // here, because !! throws a NullPointerException on null.
        val size = uiImageLocalState.value.images!!.size
        val gridItemContent = GridItemContent(
            uiImageLocalState,
            limitCast,
            navController,
            limitUsageViewModel,
            imageLocalViewModel,
            context
        )
        lazyVerticalGrid.items(
            size,
            key = ItemIndexKey,
            itemContent = { i -> gridItemContent(this, i) }
        )
        // Trailing grid item after the images
        lazyVerticalGrid.item(
            content = ImageLocalScreenTransparentItem
        )
    }
}
