/*
 * Declares a closed set of data-class messages, each carrying new values, so a `when` over
 * VideoLocalEvent can be exhaustive without an else branch.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class VideoLocalEvent {
    data class UpdateShowAlbum(val isShowAlbum: Boolean) : VideoLocalEvent()
    data class UpdateShowCastVideo(val isCast: Boolean) : VideoLocalEvent()
    data class UpdateAlbumsVideo(val albums: List<Album>) : VideoLocalEvent()
    data class UpdateVideos(val videos: List<LocalMedia>) : VideoLocalEvent()
    /**
     * Both values are nullable and set independently, so nothing here ties the index to the given
     * video's position in any list.
     */
    data class UpdateVideoCurrent(
        val video: LocalMedia?, val indexVideo: Int?
    ) : VideoLocalEvent()

    data class UpdateAlbumCurrent(val albumCurrent: Album?) : VideoLocalEvent()
    data class UpdateAutoPlay(val isAutoPlay: Boolean) : VideoLocalEvent()
    /**
     * Maps Long keys to media lists; data-class equality compares these maps and lists by content.
     */
    data class UpdateMapAlbumVideos(val mapAlbums: Map<Long, List<LocalMedia>>) : VideoLocalEvent()

    /**
     * Null is an accepted value here, as it is for the seeking info below.
     */
    data class UpdateMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : VideoLocalEvent()

    data class UpdateSeekingInfo(val mediaSeekingInfo: Community.SeekingInfo?) : VideoLocalEvent()
    data class UpdateLoading(val isLoading: Boolean) : VideoLocalEvent()

    data class UpdateShowDialogSupport(val isShow: Boolean) : VideoLocalEvent()
}
