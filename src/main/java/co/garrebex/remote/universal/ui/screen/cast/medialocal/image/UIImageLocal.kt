/*
 * Shows the local images that can be cast, either as a three-column grid of device images or, when
 * the album flag is set, as a list of albums to choose from. A grid tap first checks the
 * usage-limit flag from LimitUsageViewModel. When the limit is reached, the tap opens the
 * subscription screen. Otherwise it records a cast press and posts the tapped image and its index
 * to ImageLocalViewModel. An album tap posts SelectAlbum, and the album held in albumCurrent gets
 * a check icon.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.cast.CastType
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadImageFromUri
import co.garrebex.remote.universal.util.LoadThumbnailVideo
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.gridItems
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Picks the grid or the album list from isShowAlbum. When albums are hidden and the image list is
 * null or empty, the Box stays empty.
 */
@Composable
fun UIImageLocal(
    isShowAlbum: MutableState<Boolean>,
    viewState: State<ImageLocalState>,
    viewModel: ImageLocalViewModel,
    context: Context,
    navController: NavController,
    model: LimitUsageViewModel = hiltViewModel()
) {
    // Collects the limit state only while the lifecycle is at least started, so updates pause in
    // the background.
    val userState by model.viewState.collectAsStateWithLifecycle()

    // isLimitCast is the remember key, so this state is rebuilt each time the flag changes and
    // always mirrors it.
    val limitCast = remember(userState.isLimitCast) {
        mutableStateOf(userState.isLimitCast)
    }
    Box {
        if (!isShowAlbum.value) {
            if (!viewState.value.images.isNullOrEmpty()) {
                LazyColumn(modifier = Modifier) {
                    // The !! is safe to rely on because of the null-or-empty check above. The
                    // remember below is keyed on the list instance and the index, so the item is
                    // read again when a new list arrives.
                    gridItems(viewState.value.images!!.size, 3, Modifier) { index ->
                        val image = remember(viewState.value.images, index) {
                            viewState.value.images!![index]
                        }
                        ItemImage(image) {
                            // The limit is read when the tap happens, not when the tile is
                            // composed.
                            if (limitCast.value) {
                                // The subscription screen receives its argument as JSON in the route query
                                val arg = Json.encodeToString(
                                    SubscriptionArg.serializer(),
                                    SubscriptionArg("cast", "limit")
                                )
                                // The route is "<subscription route>?parametersArg=<json>", built
                                // by plain string concatenation.
                                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + arg
                                // Timber.tag applies only to the next log call, which is the
                                // Timber.d below.
                                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                                Timber.d(route)
                                navController.navigate(route)
                            } else {
                                // The usage press is posted before the cast action, so every cast
                                // attempt that passes the limit check is counted. it is the
                                // LocalMedia that ItemImage hands back, and index is its position
                                // in images.
                                model.postAction(LimitUsageAction.CastPress)
                                viewModel.postAction(
                                    ImageLocalAction.ShowCastImage(
                                        true, it, context, index
                                    )
                                )
                            }

                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(100.dp))
                    }
                }
            }
        } else {
            // Shares viewState and viewModel with the grid, so selecting an album updates the same
            // state the grid reads.
            UIImageAlbum(viewState = viewState, viewModel = viewModel)
        }
    }
}

/**
 * Renders nothing when there are no albums.
 */
@Composable
fun UIImageAlbum(
    viewState: State<ImageLocalState>,
    viewModel: ImageLocalViewModel,
) {
    if (viewState.value.albums.isNotEmpty()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(Color505, shape = RectangleShape)
        ) {
            // Keys are index strings, so a row's identity follows its position rather than its
            // album.
            items(count = viewState.value.albums.size, key = {
                it.toString()
            }) { index ->
                val item = remember(viewState.value.albums, index) {
                    viewState.value.albums[index]
                }
                // Passing albumCurrent lets ItemAlbum mark the selected row.
                ItemAlbum(item, CastType.IMAGE, viewState.value.albumCurrent ) {
                    viewModel.postAction(ImageLocalAction.SelectAlbum(it))
                }
            }
            item {
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * Lays out one album row: an optional cover, then name and media count, then a check icon for the
 * selected album. castType chooses the cover loader: IMAGE uses the image loader, and any other
 * type uses the video thumbnail loader.
 */
@Composable
fun ItemAlbum(item: Album,castType: CastType,  album: Album? = null, onAlbum: (album: Album) -> Unit) {

    // Inside with, this is the Album, so onAlbum(this) passes back the row's own item.
    with(item) {
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .fillMaxWidth()
                .clickableSingle { onAlbum(this) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When uriCover is null, no cover is drawn and the text starts after the 12 dp spacer.
            uriCover?.let {
                if (castType == CastType.IMAGE) {
                    LoadImageFromUri(
                        uri = it, modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(4.dp))
                    )
                } else {
                    LoadThumbnailVideo(
                        uri = it, modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(4.dp))
                    )
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) takes the leftover width, which keeps the check icon at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    name,
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite, fontSize = 16.sp
                    )
                )
                Text(
                    countMedia.toString(),
                    style = AppTextStyle.typography.caption.copy(
                        color = ColorB9A, fontSize = 16.sp
                    )
                )
            }
            // A null album means nothing is selected, so no row shows the check. Otherwise rows
            // match by id.
            if (album != null && item.id == album.id) {
                Icon(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = "ic_check",
                    modifier = Modifier.size(24.dp),
                    tint = Color5FF
                )
            }
        }
    }
}

/**
 * Draws one square image tile that reports taps through onImage. It gets a highlight border when
 * its contentUri equals that of media.
 */
@Composable
fun ItemImage(item: LocalMedia, media: LocalMedia? = null, onImage: (media: LocalMedia) -> Unit) {
    with(item) {
        // The modifier is built in steps so that the border can be added only when the item
        // matches.
        var modify =
            Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(
                    RoundedCornerShape(2.dp)
                )
                .clickableSingle { onImage(item) }
        // The border is added after padding and clip, so it draws around the rounded image inside
        // the 8 dp padding.
        if (item.contentUri == media?.contentUri) {
            modify =
                modify.border(2.dp, Color5FF, RoundedCornerShape(2.dp))
        }
        Box (
            modifier = Modifier
                .padding(vertical = 0.dp)){
            // The tile's whole modifier chain, including the click handler, goes on the image
            // itself, not on the Box.
            LoadImageFromUri(
                uri = contentUri, modifier = modify
            )
        }

    }
}
