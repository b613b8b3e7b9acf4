/*
 * Routes a play/pause press to the view model of the media type being cast. Each call reads the
 * current cast state and posts exactly one action. Local audio and video get PlayPauseMedia
 * carrying the context, while online video and IPTV get PauseVideo.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import androidx.compose.runtime.State
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastState
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel

internal class CastPlayPauseAction(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val iptvViewModel: IPTVViewModel,
    private val uiCastState: State<CastState>
) : () -> Unit {
    override fun invoke() {
        // Images, local or online, have no branch here, so they, like a null current media, reach
        // the empty else and the press does nothing.
        when (uiCastState.value.mediaCurrent?.mediaType) {
            MediaType.AUDIO -> {
                audioLocalViewModel.postAction(AudioLocalAction.PlayPauseMedia(context))
            }

            MediaType.VIDEO -> {
                videoLocalViewModel.postAction(VideoLocalAction.PlayPauseMedia(context))
            }

            // Online streams receive PauseVideo rather than a PlayPauseMedia-style action, and no
            // context is passed along.
            MediaType.VIDEO_ONLINE -> {
                videoOnlineViewModel.postAction(CastVideoAction.PauseVideo)
            }

            MediaType.IPTV -> {
                iptvViewModel.postAction(IPTVAction.PauseVideo)
            }

            else -> {}
        }
    }
}
