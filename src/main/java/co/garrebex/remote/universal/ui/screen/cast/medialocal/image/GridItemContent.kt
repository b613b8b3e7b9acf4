/*
 * Renders one grid position as a composable. It draws ItemImage for the image at index i, passing
 * the currently selected image and an ImageItemClick bound to the same index. Both values are read
 * through uiImageLocalState during composition, so each cell reflects the latest state.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel

internal class GridItemContent(
    private val uiImageLocalState: State<ImageLocalState>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        i: Int
    ) {
        ItemImage(
            uiImageLocalState.value.images!![i],
            uiImageLocalState.value.imageCurrent,
            ImageItemClick(
                limitCast,
                navController,
                limitUsageViewModel,
                imageLocalViewModel,
                context,
                i
            )
        )
    }
}
