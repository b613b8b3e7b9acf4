/*
 * Reopens the cast panel for the media currently being cast. On each call it reads the cast state
 * and posts the matching reopen action to that media's view model. It then sets the six open flags
 * shared with the caller so that exactly one is true. The flags are MutableState holders owned
 * outside this class, so writing them here is what changes the panel for whoever observes them. A
 * media type with no branch, or no current media, leaves every flag as it was.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.MutableState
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

/**
 * Takes one open flag and one view model per media kind; the six flags need to be distinct
 * holders, since each branch writes all of them and a shared holder would keep only the last value
 * written.
 */
internal class CastReOpenAction(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val openAudio: MutableState<Boolean>,
    private val openVideo: MutableState<Boolean>,
    private val openImageLocal: MutableState<Boolean>,
    private val openVideoOnline: MutableState<Boolean>,
    private val openIPTV: MutableState<Boolean>,
    private val openImageOnline: MutableState<Boolean>,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val iptvViewModel: IPTVViewModel,
    private val imageOnlineViewModel: CastImageOnlineViewModel,
    private val uiCastState: State<CastState>
) : () -> Unit {
    override fun invoke() {
        // Reading uiCastState.value here, not in the constructor, makes each call act on the media
        // that is current when the press happens.
        when (uiCastState.value.mediaCurrent?.mediaType) {
            MediaType.AUDIO -> {
                // Every branch follows the same two steps: post the reopen action, then set its
                // own flag true and the other five false; adding a media kind means adding a flag
                // write to every branch.
                audioLocalViewModel.postAction(AudioLocalAction.ReOpenCastAudio)
                // All six flags are written each time, not only the new one, so a panel left open
                // by an earlier call is cleared; after a VIDEO call then an AUDIO call, only
                // openAudio is true.
                openAudio.value = true
                openVideo.value = false
                openImageLocal.value = false
                openVideoOnline.value = false
                openIPTV.value = false
                openImageOnline.value = false
            }

            MediaType.VIDEO -> {
                videoLocalViewModel.postAction(VideoLocalAction.ReOpenCastVideo)
                openVideo.value = true
                openAudio.value = false
                openImageLocal.value = false
                openVideoOnline.value = false
                openIPTV.value = false
                openImageOnline.value = false
            }

            MediaType.IMAGE -> {
                imageLocalViewModel.postAction(ImageLocalAction.ReOpenCastImage)
                openImageLocal.value = true
                openVideo.value = false
                openAudio.value = false
                openVideoOnline.value = false
                openIPTV.value = false
                openImageOnline.value = false
            }

            MediaType.VIDEO_ONLINE -> {
                videoOnlineViewModel.postAction(CastVideoAction.ReOpenCastVideoOnline)
                openVideoOnline.value = true
                openImageLocal.value = false
                openVideo.value = false
                openAudio.value = false
                openIPTV.value = false
                openImageOnline.value = false
            }

            MediaType.IPTV -> {
                iptvViewModel.postAction(IPTVAction.ReOpenCastIPTV)
                openIPTV.value = true
                openImageLocal.value = false
                openVideo.value = false
                openAudio.value = false
                openVideoOnline.value = false
                openImageOnline.value = false
            }

            // The last branch again clears the other five flags; dropping any of these writes
            // would leave two panels flagged open at once.
            MediaType.IMAGE_ONLINE -> {
                imageOnlineViewModel.postAction(CastImageOnlineAction.ReOpenCastImageOnline)
                openImageOnline.value = true
                openIPTV.value = false
                openImageLocal.value = false
                openVideo.value = false
                openAudio.value = false
                openVideoOnline.value = false
            }

            else -> {}
        }
    }
}
