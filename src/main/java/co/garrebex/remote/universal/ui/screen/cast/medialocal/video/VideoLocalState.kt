package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * The video sheet: the albums and videos from the media store, the video being cast, and the
 * player's state.
 */
data class VideoLocalState(
    val albums: List<Album>? = null,
    val videos: List<LocalMedia>? = null,
    val mapAlbums: Map<Long, List<LocalMedia>> = emptyMap(),
    val isShowAlbum: Boolean = false,
    val albumCurrent: Album? = null,
    val isCast: Boolean = false,
    val videoCurrent: LocalMedia? = null,
    val indexVideo: Int? = null,
    val enableNext: Boolean = false,
    val enablePrevious: Boolean = false,
    val mediaStateInfo: Community.StateInfo? = null,
    val mediaSeekingInfo: Community.SeekingInfo? = null,
    val isAutoPlay: Boolean = false,
    val isShowDialogSupport: Boolean = false
)
