/*
 * Shows a modal bottom sheet that lists cast-able media, one row per entry in castList, with a
 * thumbnail, title, URL and resolution taken from each item's videoInfo. Tapping a row reports the
 * item and its index in castList through onLocalMedia. The caller owns modalBottomSheetState and
 * must show the sheet itself; this code only hides it, from the close icon. The sheet's real
 * content is composed only while the state reports it as visible.
 */
package co.garrebex.remote.universal.ui.screen.browser

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorC67
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.ui.theme.Color111
import co.garrebex.remote.universal.util.LoadImageFromUrl
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.launch

/**
 * The layout's content slot is empty, so this composable draws only the sheet and draws nothing of
 * its own beneath it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CastVideoBottomSheet(
    modalBottomSheetState: ModalBottomSheetState,
    castList: List<LocalMedia>,
    onLocalMedia: (LocalMedia, Int) -> Unit
) {
    // hide() is a suspend function and click handlers are not, so the close click launches it in
    // this composition-bound scope.
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetState = modalBottomSheetState,
        sheetBackgroundColor = Color111,
        sheetContent = {
            if (modalBottomSheetState.isVisible) {
                // The sheet is capped at half the available height with 20dp padding. Rows beyond
                // that space scroll inside the LazyColumn.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f)
                        .background(
                            Color111,
                            RectangleShape
                        )
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A Box lets the centred title and the end-aligned close icon share one row
                    // without pushing each other sideways.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(R.string.cast_link),
                            modifier = Modifier.align(Alignment.Center),
                            style = AppTextStyle.typography.subtitle1.copy(
                                color = ColorWhite,
                                fontSize = 20.sp
                            )
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "close",
                            modifier = Modifier
                                .size(16.dp)
                                .clickableSingle {
                                    scope.launch { modalBottomSheetState.hide() }
                                }
                                .align(Alignment.CenterEnd),
                            tint = ColorWhite
                        )
                    }

                    // With an empty list, only the header and close icon are shown.
                    if(castList.isNotEmpty()) {
                        LazyColumn(
                            modifier = Modifier
                                .padding(top = 20.dp)
                                .fillMaxWidth()
                        ) {
                            // Keys are the index as a string, so they follow positions, not items.
                            // For example, if item 0 is removed, the item that was at index 1
                            // takes key "0" and inherits that slot's state.
                            items(
                                count = castList.size,
                                key = { itemIndex -> itemIndex.toString() }
                            ) { index ->
                                val item = castList[index]
                                // The row callback takes one argument, and this wrapper adds the
                                // row's index. It is remembered per callback and index, so
                                // recomposition reuses it unless either of those changes. For
                                // example, tapping the third row calls onLocalMedia(item, 2).
                                ItemVideoCast(item, remember(onLocalMedia, index) {
                                    { localMedia: LocalMedia -> onLocalMedia(localMedia, index) }
                                })
                            }
                            // Trailing spacer adds 20dp after the last row inside the scrolling
                            // area.
                            item {
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                        }
                    }
                }
            } else {
                // While hidden, the sheet gets a 1dp placeholder instead of building the list.
                Spacer(modifier = Modifier.height(1.dp))
            }
        },
        content = {}
    )
}

/**
 * One tappable row. It passes its own LocalMedia to the callback, and the caller's wrapper
 * supplies the index.
 */
@Composable
private fun ItemVideoCast(
    localMedia: LocalMedia,
    onLocalMedia: (LocalMedia) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .clickableSingle {
                onLocalMedia(localMedia)
            },
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The thumbnail has a fixed 120x60dp size with rounded corners. A missing videoInfo or
        // thumbnail passes an empty string instead of null.
        LoadImageFromUrl(
            imageUrl = localMedia.videoInfo?.thumbnail ?: "",
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .height(60.dp)
                .width(120.dp),
        )
        // weight(1f) gives the text column whatever width remains after the thumbnail, so long
        // text ellipsizes instead of overflowing the row.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
        ) {
            // The title may wrap to two lines before ellipsizing. A null videoInfo or title
            // renders empty text rather than removing the line.
            Text(
                text = localMedia.videoInfo?.title ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTextStyle.typography.caption.copy(
                    color = ColorWhite,
                    fontSize = 16.sp
                )
            )
            // The URL is kept to one ellipsized line, because full links are often too long to
            // fit.
            Text(
                text = localMedia.videoInfo?.url ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyle.typography.caption.copy(
                    color = ColorWhite,
                    fontSize = 12.sp
                )
            )
            // The resolution uses ColorC67 instead of white, which sets it apart from the title
            // and URL above.
            Text(
                text = localMedia.videoInfo?.resolution ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyle.typography.caption.copy(
                    color = ColorC67,
                    fontSize = 16.sp
                )
            )
        }
    }
}
