/*
 * Lists the closed set of actions the local-video screen can send: loading videos, seeking,
 * casting a chosen video or index, autoplay, album selection and list visibility, playback
 * controls, and closing or reopening. Because the class is sealed, a when over these types can be
 * exhaustive without an else branch.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class VideoLocalAction {
  data class FetchGetVideos(val context: Context) : VideoLocalAction()

  data class ChangeSeek(val rqt: Community.SeekingInfo) : VideoLocalAction()

  data class ShowCastVideo(
    val isCast: Boolean,
    val video: LocalMedia?,
    val videoIndex: Int?,
    val context: Context?,
  ) : VideoLocalAction()

  data class ShowCastVideoPosition(val context: Context?, val indexVideo: Int?) :
    VideoLocalAction()

  data class AutoPlayAction(val isAutoPlay: Boolean) : VideoLocalAction()

  data class SelectAlbum(val album: Album) : VideoLocalAction()

  data class ShowListAlbum(val isShow: Boolean) : VideoLocalAction()

  data class PlayPauseMedia(val context: Context?) : VideoLocalAction()

  data class NextMedia(val context: Context?) : VideoLocalAction()

  data class PreviousMedia(val context: Context?) : VideoLocalAction()

  /**
   * Actions with no payload are objects, so each is one shared instance compared by identity.
   */
  object CloseMedia : VideoLocalAction()

  object ClearCast : VideoLocalAction()

  object CloseDialog : VideoLocalAction()

  object ReOpenCastVideo : VideoLocalAction()
}
