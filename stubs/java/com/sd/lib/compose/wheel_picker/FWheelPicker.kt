// Stands in for the compose wheel picker library (com.sd.lib.compose.wheel_picker, JitPack only, not
// served): the picker state and the vertical wheel as the intro, language and brand pickers call them.
package com.sd.lib.compose.wheel_picker

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The wheel's position: the row in the middle of the wheel is [currentIndex]. */
class FWheelPickerState(initialIndex: Int = 0) {
    internal val lazyListState = LazyListState(firstVisibleItemIndex = initialIndex.coerceAtLeast(0))

    // The wheel pads itself by the unfocused rows, so the first visible row is the centred one; a
    // row scrolled more than half out counts as left.
    private val centredIndex by derivedStateOf {
        val first = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()
        val index = lazyListState.firstVisibleItemIndex
        if (first != null && first.size > 0 && lazyListState.firstVisibleItemScrollOffset > first.size / 2) {
            index + 1
        } else {
            index
        }
    }

    val currentIndex: Int
        get() = centredIndex

    suspend fun scrollToIndex(index: Int) {
        lazyListState.scrollToItem(index.coerceAtLeast(0))
    }

    suspend fun animateScrollToIndex(index: Int) {
        lazyListState.animateScrollToItem(index.coerceAtLeast(0))
    }
}

@Composable
fun rememberFWheelPickerState(initialIndex: Int = 0): FWheelPickerState {
    return remember { FWheelPickerState(initialIndex) }
}

/**
 * A vertical wheel of [count] rows of [itemHeight], showing [unfocusedCount] rows above and below
 * the centred one. [focus] is drawn behind the centred row; scrolling snaps to a row.
 */
@Composable
fun FVerticalWheelPicker(
    count: Int,
    modifier: Modifier = Modifier,
    state: FWheelPickerState = rememberFWheelPickerState(),
    itemHeight: Dp = 35.dp,
    unfocusedCount: Int = 2,
    focus: @Composable () -> Unit = {},
    content: @Composable (index: Int) -> Unit,
) {
    val rows = unfocusedCount.coerceAtLeast(0)
    Box(modifier = modifier.height(itemHeight * (rows * 2 + 1))) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(itemHeight)
        ) {
            focus()
        }
        LazyColumn(
            state = state.lazyListState,
            flingBehavior = rememberSnapFlingBehavior(state.lazyListState),
            contentPadding = PaddingValues(vertical = itemHeight * rows),
            modifier = Modifier.fillMaxWidth().height(itemHeight * (rows * 2 + 1)),
        ) {
            items(count) { index ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(itemHeight)
                        .alpha(if (index == state.currentIndex) 1f else 0.4f)
                ) {
                    content(index)
                }
            }
        }
    }
}
