package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.garrebex.remote.universal.data.cast.CastType
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ItemAlbum
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.formatTimeMilliSeconds
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadThumbnailVideo
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.gridItems
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.formatTimeMilliSeconds

/**
 * Draws one square video tile: the thumbnail fills the tile, and the video's duration is overlaid
 * in its bottom-right corner. A tap hands the item to onVideo. The highlight border appears only
 * when item and itemSelect have equal contentUri values, and the grid in this file never passes
 * itemSelect.
 */
@Composable
fun ItemVideo(
    item: LocalMedia,
    itemSelect: LocalMedia? = null,
    onVideo: (LocalMedia) -> Unit
) {
    Box(Modifier.padding(vertical = 0.dp)) {
        // Built as a var so the border can be added conditionally. Padding comes before clip and
        // the click handler, so both act on the inner square and not the 8dp margin.
        // aspectRatio(1f) makes the height equal the width.
        var modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(2.dp))
            .clickableSingle {
                onVideo(item)
            }
        // Highlight the currently selected video
        if (item.contentUri == itemSelect?.contentUri) modifier =
            modifier.border(2.dp, Color5FF, RoundedCornerShape(2.dp))
        // The thumbnail gets the whole modifier, so its size, click handling and border all follow
        // from it. The Text below is declared later in the Box, so it draws on top of the
        // thumbnail.
        LoadThumbnailVideo(item.contentUri, modifier)
        // The 8dp padding matches the tile's own padding, which keeps the label inside the visible
        // thumbnail rather than in the margin.
        Text(
            text = formatTimeMilliSeconds(item.duration),
            modifier = Modifier
                .padding(8.dp)
                .align(Alignment.BottomEnd),
            style = AppTextStyle.typography.caption.copy(
                color = ColorWhite,
                fontSize = 12.sp
            )
        )
    }

}

/**
 * Lists the video albums and draws nothing when the album list is null or empty. Each row marks
 * viewState.value.albumCurrent as the current album, and a tap posts SelectAlbum to the view
 * model.
 */
@Composable
fun UIVideoAlbum(
    viewState: State<VideoLocalState>,
    videoLocalViewModel: VideoLocalViewModel,
) {
    if (!viewState.value.albums.isNullOrEmpty()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color505, shape = RectangleShape)
        ) {
            // Keys are the index as text, so a row's identity depends on its position and not on
            // which album it shows.
            items(viewState.value.albums!!.size, key = { it.toString() }) {
                // Keyed on the list instance and the index, so the album is read again whenever a
                // new list arrives.
                val album = remember(viewState.value.albums, it) {
                    viewState.value.albums!![it]
                }
                ItemAlbum(
                    album,
                    CastType.VIDEO,
                    viewState.value.albumCurrent
                ) { selected ->
                    videoLocalViewModel.postAction(VideoLocalAction.SelectAlbum(selected))
                }
            }
            // A 100dp spacer after the last row lets the final items scroll up clear of the bottom
            // of the screen.
            item {
                ViewSpace(100.dp)
            }
        }
    }
}

/**
 * When isShowAlbum is true, the album list replaces the video grid. Otherwise the grid shows the
 * current videos, or nothing if there are none.
 */
@Composable
fun UIVideoLocal(
    isShowAlbum: MutableState<Boolean>,
    viewState: State<VideoLocalState>,
    videoLocalViewModel: VideoLocalViewModel,
    context: Context,
) {
    Box(Modifier) {
        if (isShowAlbum.value) {
            UIVideoAlbum(viewState = viewState, videoLocalViewModel = videoLocalViewModel)
        } else {
            if (!viewState.value.videos.isNullOrEmpty()) {
                LazyColumn(modifier = Modifier) {
                    gridItems(
                        viewState.value.videos!!.size,
                        3,
                        Modifier
                    ) { index ->
                        val video = remember(viewState.value.videos, index) {
                            viewState.value.videos!![index]
                        }
                        // A tap posts ShowCastVideo with true, the chosen video, its position in
                        // the list and the context.
                        ItemVideo(video, onVideo = {
                            videoLocalViewModel.postAction(
                                VideoLocalAction.ShowCastVideo(true, it, index, context)
                            )
                        })
                    }
                    item {
                        ViewSpace(100.dp)
                    }
                }
            }
        }
    }
}

/**
 * A full-width block of fixed height, transparent by default. It is used here only as trailing
 * space at the end of lists.
 */
@Composable
fun ViewSpace(height: Dp, color: Color = ColorTransparent) {
    Spacer(
        modifier = Modifier
            .height(height)
            .fillMaxWidth()
            .background(color = color, shape = RectangleShape)
    )
}
