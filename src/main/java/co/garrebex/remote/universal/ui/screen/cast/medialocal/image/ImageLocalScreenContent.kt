/*
 * Builds the screen body as a composable lambda rather than emitting UI directly, so a caller can
 * pass it wherever a `(PaddingValues) -> Unit` slot is expected. The `isCast` flag picks between
 * the plain gallery in `UIImageLocal` and a cast layout. The cast layout stacks a preview of the
 * current image, cast action buttons, the album name row, and then either the album list or a
 * three-column image grid. Every visible value is read from `uiImageLocalState`. The flags
 * `isCast`, `isShowAlbum` and `limitCast` are `MutableState` objects owned by the caller and
 * shared with the action objects built here.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.UIActionImageCast
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.ViewSpace
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.util.LoadImageFromUri

/**
 * Reading `.value` of the states passed in happens inside the returned lambda, so changes to them
 * recompose only that lambda's content.
 */
@Composable
fun ImageLocalScreenContent(
    isCast: MutableState<Boolean>,
    isShowAlbum: MutableState<Boolean>,
    uiImageLocalState: State<ImageLocalState>,
    imageLocalViewModel: ImageLocalViewModel,
    context: Context,
    navController: NavController,
    limitCast: MutableState<Boolean>,
    limitUsageViewModel: LimitUsageViewModel,
    stateGrid: LazyGridState
): @Composable (PaddingValues) -> Unit {
    return { paddingValues: PaddingValues ->
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // When not casting, the whole content is delegated to `UIImageLocal`, and none of the
            // cast-only state such as `imageCurrent` or `stateGrid` is used.
            if (!isCast.value) {
                UIImageLocal(isShowAlbum, uiImageLocalState, imageLocalViewModel, context, navController)
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 12.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The preview box is only added once an image is current, so a new cast
                    // session with nothing picked starts at the action row.
                    if (uiImageLocalState.value.imageCurrent != null) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(210.dp)
                                .background(ColorC1D, RectangleShape),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            LoadImageFromUri(
                                uiImageLocalState.value.imageCurrent?.contentUri,
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                    // The three trailing unnamed arguments are positional, and Kotlin binds them
                    // to the seventh, eighth and ninth parameters of `UIActionImageCast`, because
                    // every named argument before them sits in its own position.
                    UIActionImageCast(
                        onAutoPlay = NoOpAutoPlayAction,
                        onPrevious = PreviousMediaAction(imageLocalViewModel, context),
                        onPlay = NoOpPlayAction,
                        onNext = CastOrSubscribeAction(limitCast, navController, limitUsageViewModel, imageLocalViewModel, context),
                        enablePrevious = uiImageLocalState.value.enablePrevious,
                        enableNext = uiImageLocalState.value.enableNext,
                        false,
                        false,
                        null,
                    )
                    // The album row's click is handed to `ShowListAlbumAction`, built from the
                    // same view model that feeds `albumCurrent`.
                    NameInfoAlbum(
                        uiImageLocalState.value.albumCurrent,
                        onClick = ShowListAlbumAction(imageLocalViewModel),
                    )
                    Box(
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // `isShowAlbum` makes the album list and the image grid mutually exclusive
                        // in the same slot, so only one of them is composed at a time.
                        if (isShowAlbum.value) {
                            UIImageAlbum(
                                uiImageLocalState,
                                imageLocalViewModel,
                            )
                        } else {
                            Row(
                                modifier = Modifier
                                    .background(
                                        ColorC1D,
                                        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                                    )
                                    .fillMaxSize()
                                    .padding(16.dp),
                            ) {
                                // If `images` is null or empty, the rounded background row is
                                // still drawn but left empty.
                                uiImageLocalState.value.images?.let { images ->
                                    if (images.isNotEmpty()) {
                                        // The scroll position lives in the caller's `stateGrid`,
                                        // so it is kept when the grid leaves composition while
                                        // albums are shown. `GridContent` receives the same limit
                                        // and navigation objects as the Next action.
                                        LazyVerticalGrid(
                                            columns = GridCells.Fixed(3),
                                            state = stateGrid,
                                            content = GridContent(
                                                uiImageLocalState, limitCast, navController,
                                                limitUsageViewModel, imageLocalViewModel, context
                                            )
                                        )
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // This fixed 180 dp spacer is added after the content in both the cast and non-cast
            // branches.
            ViewSpace(180.dp)
        }
    }
}
