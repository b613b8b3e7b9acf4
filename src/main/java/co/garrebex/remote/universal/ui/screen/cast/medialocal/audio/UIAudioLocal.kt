/*
 * Renders the Compose UI for local audio: a browse list that previews a capped number of tracks
 * and albums with "see all" links, a single track row, and a cast playback panel. UIAudioLocal
 * builds one LazyColumn that runs from a music header to at most four track rows, then an album
 * header, at most six album tiles and a bottom spacer. UICastAudio draws artwork, title, artist,
 * seek bar, timeline and transport controls from the audio, stateInfo and trackPosition it is
 * given. Neither keeps state of its own beyond remembered values, and every click goes out through
 * a callback, so the caller owns navigation and playback.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.net.Uri
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.UIActionAudioCast
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.TrackVideo
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.TimeLineTrack
import co.garrebex.remote.universal.ui.theme.AppTextStyle.typography
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadThumbnailAudioFromUrl
import co.garrebex.remote.universal.util.server.KtorSever
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.gridItems
import kotlin.math.min

/**
 * Both lists are nullable. A null or empty list drops only its rows, so the two headers and their
 * "see all" links are always shown even when there is nothing under them.
 */
@Composable
fun UIAudioLocal(
    audios: List<LocalMedia>?,
    albums: List<Album>?,
    scrollState: LazyListState,
    onSeeAllAudios: () -> Unit,
    onSeeAllAlbums: () -> Unit,
    onAudioItem: (LocalMedia, Int) -> Unit,
    onAlbumItem: (Album) -> Unit
) {
    // These caps limit the preview, and "see all" reaches the rest. For example, 10 tracks give 4
    // rows and 2 tracks give 2 rows. Wrapping the constants in remember has no effect on their
    // values.
    val MAX_AUDIO = remember { 4 }
    val MAX_ALBUM = remember { 6 }

    LazyColumn(
        Modifier.padding(20.dp),
        scrollState
    ) {
        item {
            Column {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.music),
                        Modifier
                            .weight(1f, true),
                        style = typography.h6.copy(color = ColorWhite, fontSize = 24.sp)
                    )
                    Text(
                        text = stringResource(R.string.see_all),
                        Modifier.clickableSingle { onSeeAllAudios() },
                        style = typography.body2.copy(color = Color5FF, fontSize = 16.sp)
                    )
                }
            }
        }

        // The null check comes before isNotEmpty so that a null list is skipped instead of being
        // read.
        if (audios != null && audios.isNotEmpty()) {
            // The key is the row index as a string, so rows are tied to their position and not to
            // a particular track. The item is remembered against both the list and the index, so
            // passing a new list instance reloads every row. The index given to onAudioItem is the
            // position in the full audios list, because the preview shows the list's first entries
            // in order.
            items(min(audios.size, MAX_AUDIO), key = { it.toString() }) { index ->
                val item = remember(audios, index) { audios[index] }
                ItemAudio(item) { onAudioItem(it, index) }
            }
        }

        item {
            Column {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.album),
                        Modifier
                            .weight(1f, true),
                        style = typography.h6.copy(color = ColorWhite, fontSize = 24.sp)
                    )
                    Text(
                        text = stringResource(R.string.see_all),
                        Modifier.clickableSingle { onSeeAllAlbums() },
                        style = typography.body2.copy(color = Color5FF, fontSize = 16.sp)
                    )
                }
            }
        }

        if (albums != null && albums.isNotEmpty()) {
            // The album count is capped by MAX_ALBUM before it reaches gridItems, with 3 passed
            // alongside it. Each tile remembers its Album against the list and the index, the same
            // way the track rows do.
            gridItems(
                min(albums.size, MAX_ALBUM),
                3
            ) { index ->
                val item = remember(albums, index) { albums[index] }
                // The tile reports its own Album, and that value is forwarded unchanged to
                // onAlbumItem.
                ItemAlbum(onAlbumClick = { onAlbumItem(it) }, album = item)
            }
        }

        // bottom spacing
        item {
            // A fixed 100dp at the end of the list lets the last album tiles scroll further up
            // than the bottom edge of the list.
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Draws one track as a row: thumbnail, then title and artist, then a small play badge. A tap
 * anywhere on the row hands the same LocalMedia back through onClick.
 */
@Composable
fun ItemAudio(localMedia: LocalMedia, onClick: (LocalMedia) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .clickableSingle { onClick.invoke(localMedia) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null thumbnail becomes an empty string, and audio_default is passed as resDefault.
        LoadThumbnailAudioFromUrl(
            imageUrl = localMedia.thumbnail.orEmpty(),
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(8.dp)),
            resDefault = R.drawable.audio_default
        )
        // The weight makes this column take all leftover width, which pins the play badge to the
        // right edge, and the horizontal padding keeps text off both neighbours. A null title or
        // artist shows as an empty line instead of failing.
        Column(
            modifier = Modifier
                .weight(1f, true)
                .padding(horizontal = 12.dp)
        ) {
            Text(
                text = localMedia.title.orEmpty(),
                style = typography.h6
                    .copy(color = ColorWhite, fontSize = 16.sp)
            )
            Text(
                text = localMedia.artist.orEmpty(),
                Modifier.padding(top = 8.dp),
                style = typography.body2.copy(color = ColorB9A, fontSize = 12.sp)
            )
        }

        // The badge is 20dp across, and the 6dp padding on each side leaves 8dp for the icon. The
        // padding is applied after the background, so the circle fills the full 20dp.
        Box(
            modifier = Modifier
                .size(20.dp)
                .clip(CircleShape)
                .background(ColorB9A, CircleShape)
                .padding(6.dp)
        ) {
            Icon(
                painterResource(id = R.drawable.ic_play_audio),
                "icon_play",
                Modifier.align(Alignment.Center),
                tint = ColorWhite
            )
        }
    }
}

/**
 * Lays out the cast screen for one track. Every value shown comes from the parameters, and every
 * control calls back to the caller. The audio, stateInfo and trackPosition parameters may be null,
 * for example before playback has reported anything.
 */
@Composable
fun UICastAudio(
    audio: LocalMedia?,
    stateInfo: Community.StateInfo?,
    trackPosition: Long?,
    enablePrevious: Boolean,
    enableNext: Boolean,
    isShuffle: Boolean,
    isSupportVolume: Boolean,
    replayAudio: ReplayAudio,
    onPlay: () -> Unit,
    onNext: () -> Unit,
    onRotate: () -> Unit,
    onPrevious: () -> Unit,
    onVolume: () -> Unit,
    onAudioLit: () -> Unit,
    onShuffle: () -> Unit,
    onTrackChange: (Community.SeekingInfo) -> Unit
) {
    val ctx = LocalContext.current
    Column(
        Modifier
            .padding(start = 20.dp, end = 20.dp)
            .fillMaxSize()
    ) {
        // The artwork URL is built by KtorSever from the track's content Uri. When audio is null,
        // Uri.EMPTY is passed instead. aspectRatio(1f) keeps the art square at whatever width
        // remains after the 40dp side padding.
        LoadThumbnailAudioFromUrl(
            imageUrl = KtorSever.getUrlThumbAudioFormUri(
                ctx, audio?.contentUri ?: Uri.EMPTY
            ),
            modifier = Modifier
                .padding(horizontal = 40.dp, vertical = 16.dp)
                .fillMaxWidth()
                .aspectRatio(1f),
            resDefault = R.drawable.audio_default
        )
        Text(
            text = audio?.title.orEmpty(),
            Modifier.padding(top = 50.dp),
            style = typography.h4.copy(color = ColorWhite, fontSize = 24.sp)
        )
        Text(
            text = audio?.artist.orEmpty(),
            Modifier.padding(top = 4.dp, bottom = 16.dp),
            style = typography.body2.copy(color = ColorWhite, fontSize = 16.sp)
        )

        Box {
            // Duration and position are passed through still nullable, and seeks made on this bar
            // come back only through onTrackChange. The timeline below reads the same two values,
            // so it stays in step with the bar.
            TrackVideo(durationMilli = audio?.duration, trackPositionMilli = trackPosition, stateInfo, onTrackChange)
        }
        Box {
            TimeLineTrack(positionMilli = trackPosition, durationMilli = audio?.duration, stateInfo)
        }
        // Replay mode, shuffle and the enabled flags for previous and next are all owned by the
        // caller. onVolume and onAudioLit are not given to this control; they are wired in the row
        // below.
        UIActionAudioCast(
            Modifier,
            onShuffle = onShuffle,
            onPrevious = onPrevious,
            onPlay = onPlay,
            onNext = onNext,
            onRotate = onRotate,
            replayAudio = replayAudio,
            enablePrevious = enablePrevious,
            enableNext = enableNext,
            isShuffle = isShuffle,
            stateInfo = stateInfo
        )
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painterResource(id = R.drawable.ic_list_music),
                "ic_list_music",
                Modifier
                    .size(24.dp)
                    .clickableSingle { onAudioLit() },
                tint = ColorWhite
            )
            // The weighted spacer keeps the list icon at the left edge and, when it is shown, the
            // volume icon at the right edge.
            Spacer(modifier = Modifier.weight(1f, true))
            // The volume icon is drawn only when isSupportVolume is true. Otherwise the row shows
            // just the list icon.
            if (isSupportVolume) {
                Icon(
                    painterResource(id = R.drawable.ic_volume),
                    "ic_volume",
                    Modifier
                        .size(24.dp)
                        .clickableSingle { onVolume() },
                    tint = ColorWhite
                )
            }
        }
    }
}
