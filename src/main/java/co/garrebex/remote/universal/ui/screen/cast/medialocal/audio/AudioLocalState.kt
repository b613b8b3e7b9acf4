package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * The music sheet: the albums and tracks from the media store (audios is the list shown, narrowed
 * to the chosen album; allAudios keeps every track), the track being cast, and the player's state.
 */
data class AudioLocalState(
    val albums: List<Album>? = null,
    val audios: List<LocalMedia>? = null,
    val allAudios: List<LocalMedia>? = null,
    val mapAlbums: Map<Long, List<LocalMedia>> = emptyMap(),
    val isShowAlbum: Boolean = false,
    val albumCurrent: Album? = null,
    val isCast: Boolean = false,
    val audioCurrent: LocalMedia? = null,
    val indexAudio: Int? = null,
    val enableNext: Boolean = false,
    val enablePrevious: Boolean = false,
    val mediaStateInfo: Community.StateInfo? = null,
    val mediaSeekingInfo: Community.SeekingInfo? = null,
    val isShuffle: Boolean = false,
    val replayAudio: ReplayAudio = ReplayAudio.NONE,
    val volumeInfo: Community.VolumeInfo? = null,
    val isShowDialogSupport: Boolean = false,
    val closeListMusic: Boolean = false
)
