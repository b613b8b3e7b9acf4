/*
 * Shows a bottom sheet for picking local audio, either as a grid of albums or as a list of tracks.
 * ListAudioBottom puts a Scaffold inside BaseBottomSheet, with ToolBarCast on top, and picks the
 * body from isShowAlbum and which list has data. ItemAlbum draws each album cell. Clicks go back
 * to the caller through onAlbumClick and onMusicClick. The toolbar back action, the sheet's own
 * back action and every track click hide the shared ModalBottomSheetState on a coroutine from the
 * remembered scope.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarCast
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.ColorE93
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadThumbnailAudioFromUrl
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.gridItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One album cell with a square cover, a name of up to two lines and a track-count caption. The
 * whole column is clickable through clickableSingle and passes the same album back; this click
 * does not hide the sheet.
 */
@Composable
fun ItemAlbum(onAlbumClick: (Album) -> Unit, album: Album) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(10.dp)
            .clickableSingle {
                onAlbumClick.invoke(album)
            },
    ) {
        // A null stringCover becomes an empty url, and R.drawable.audio_default is passed as
        // resDefault. The cover fills the cell width and is kept square by aspectRatio(1f).
        LoadThumbnailAudioFromUrl(
            imageUrl = album.stringCover.orEmpty(),
            modifier = Modifier
                .fillMaxWidth(1f)
                .aspectRatio(1f),
            resDefault = R.drawable.audio_default,
        )
        Text(
            text = album.name, modifier = Modifier.padding(vertical = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTextStyle.typography.subtitle1.copy(
                color = ColorWhite, fontSize = 16.sp
            )
        )
        // The word is chosen from countMedia, with null treated as 0. For example, 3 gives "3"
        // with lb_songs, while 1 or 0 gives lb_song.
        Text(
            text = "${album.countMedia} ${
                if ((album.countMedia ?: 0) > 1) {
                    stringResource(R.string.lb_songs)
                } else {
                    stringResource(R.string.lb_song)
                }
            }",
            modifier = Modifier,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTextStyle.typography.caption.copy(
                color = ColorE93, fontSize = 12.sp
            )
        )
    }
}

/**
 * The sheet's open and closed state belongs to the caller through modalBottomSheetState. Either
 * list may be null, and listAlbum defaults to null.
 */
@Composable
fun ListAudioBottom(
    modalBottomSheetState: ModalBottomSheetState,
    listMusic: List<LocalMedia>?,
    listAlbum: List<Album>? = null,
    isShowAlbum: Boolean,
    deviceType: DeviceType?,
    onAlbumClick: (Album) -> Unit,
    onMusicClick: (Int, LocalMedia) -> Unit,
    isPremium: Boolean
) {
    // This scope is tied to the composition, and every hide() call below is launched from it.
    val scope = rememberCoroutineScope()
    // The context is used only to resolve the toolbar title string.
    val context = LocalContext.current

    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetContent = {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    Row(
                        modifier = Modifier.fillMaxWidth(fraction = 1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        ToolBarCast(
                            title = context.getString(
                                if (isShowAlbum) {
                                    // The title depends only on isShowAlbum, not on which list is
                                    // actually shown.
                                    R.string.album
                                } else {
                                    R.string.music
                                }
                            ),
                            isPremium = isPremium,
                            onBack = {
                                scope.launch(Dispatchers.IO) {
                                    // hide() is a suspend function of ModalBottomSheetState, so it
                                    // has to be launched in a coroutine.
                                    modalBottomSheetState.hide()
                                }
                            },
                            deviceType = deviceType
                        )
                    }
                },
                backgroundColor = Color505,
                content = { _ ->
                    val listAlbumData = listAlbum
                    if (!listAlbumData.isNullOrEmpty() && isShowAlbum) {
                        // The album grid appears only when isShowAlbum is true and listAlbum has
                        // items. With isShowAlbum true but no albums, the code falls through to
                        // the track list.
                        LazyColumn(modifier = Modifier.padding(10.dp)) {
                            // gridItems gets the album count and 3, and each index is turned into
                            // an ItemAlbum.
                            gridItems(listAlbumData.size, 3) { index ->
                                ItemAlbum(onAlbumClick, listAlbumData[index])
                            }
                        }
                    } else {
                        // When neither branch has data, the Scaffold body shows nothing.
                        if (!listMusic.isNullOrEmpty()) {
                            LazyColumn(
                                modifier = Modifier.padding(20.dp),
                            ) {
                                // The key is the position as a string, so keys are unique but
                                // follow positions rather than specific tracks.
                                items(listMusic.size, key = { index -> index.toString() }) { index ->
                                    ItemAudio(listMusic[index]) {
                                        // The caller gets the position together with the
                                        // LocalMedia from ItemAudio. The sheet is then hidden, so
                                        // choosing a track also closes the sheet.
                                        onMusicClick.invoke(index, it)
                                        scope.launch(Dispatchers.IO) {
                                            modalBottomSheetState.hide()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            )
        },
        onBack = {
            scope.launch(Dispatchers.IO) {
                // The sheet's own back action hides the sheet the same way the toolbar back action
                // does.
                modalBottomSheetState.hide()
            }
        },
    )
}
