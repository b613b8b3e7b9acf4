/*
 * Closes whatever media is currently being cast by sending a CloseMedia action to the view model
 * that handles that kind of media. The current type is read from the cast state on each
 * invocation, so one instance stays usable as the media changes. Each call posts to at most one
 * view model, and posts to none when there is no current media.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.State
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastState
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel

internal class CloseCurrentMedia(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val iptvViewModel: IPTVViewModel,
    private val imageOnlineViewModel: CastImageOnlineViewModel,
    private val uiCastState: State<CastState>
) : () -> Unit {
    /**
     * Each branch posts only to its own view model; the other five receive nothing on that call.
     */
    override fun invoke() {
        // This is null when mediaCurrent is null, and that case, like any type without a branch
        // below, reaches the empty else and posts nothing.
        val  mediaType = uiCastState.value.mediaCurrent?.mediaType
        when(mediaType) {
            MediaType.AUDIO -> audioLocalViewModel.postAction(AudioLocalAction.CloseMedia)
            MediaType.VIDEO -> videoLocalViewModel.postAction(VideoLocalAction.CloseMedia)
            MediaType.IMAGE -> imageLocalViewModel.postAction(ImageLocalAction.CloseMedia)
            MediaType.VIDEO_ONLINE -> videoOnlineViewModel.postAction(CastVideoAction.CloseMedia)
            MediaType.IPTV -> iptvViewModel.postAction(IPTVAction.CloseMedia)
            MediaType.IMAGE_ONLINE -> imageOnlineViewModel.postAction(CastImageOnlineAction.CloseMedia)
            else -> {}
        }
    }
}
