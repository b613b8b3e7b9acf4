/*
 * Defines a closed set of events, each a data class carrying one new value, or two for the current
 * audio, for a piece of local audio screen state, so a `when` over them can be exhaustive without
 * an else branch.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class AudioLocalEvent {
    data class UpdateAudios(val audios: List<LocalMedia>) : AudioLocalEvent()
    data class UpdateAlbumsAudio(val albums: List<Album>) : AudioLocalEvent()
    data class UpdateAllAudios(val allAudios: List<LocalMedia>) : AudioLocalEvent()
    /**
     * Both fields are nullable on their own, so a null audio may come with a non-null index or the
     * reverse; nothing here keeps them in step.
     */
    data class UpdateAudioCurrent(val audio: LocalMedia?, val indexAudio: Int?) : AudioLocalEvent()
    data class UpdateAlbumCurrent(val albumCurrent: Album?) : AudioLocalEvent()
    data class UpdateShowAlbum(val isShowAlbum: Boolean) : AudioLocalEvent()
    data class UpdateShuffle(val isShuffle: Boolean) : AudioLocalEvent()
    /**
     * Like the seeking and volume events, this payload is nullable, so null is a legal value.
     */
    data class UpdateMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : AudioLocalEvent()
    data class UpdateSeekingInfo(val mediaSeekingInfo: Community.SeekingInfo?) : AudioLocalEvent()
    data class UpdateShowCastAudio(val isCast: Boolean) : AudioLocalEvent()
    data class UpdateCloseListMusic(val closeListMusic: Boolean) : AudioLocalEvent()
    data class UpdateVolumeInfo(val volumeInfo: Community.VolumeInfo?) : AudioLocalEvent()
    data class UpdateShowDialogSupport(val isShow: Boolean) : AudioLocalEvent()
    /**
     * ReplayAudio has no import, so it resolves from this same package; unlike the media payloads
     * it is non-null.
     */
    data class UpdateReplayAudio(val replayAudio: ReplayAudio) : AudioLocalEvent()
    data class UpdateMapAlbumAudios(val mapAlbums: Map<Long, List<LocalMedia>>) : AudioLocalEvent()
}
