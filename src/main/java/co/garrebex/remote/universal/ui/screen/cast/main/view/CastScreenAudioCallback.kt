/*
 * Handles picks from the audio list of the cast screen, as an object that can be passed wherever a
 * (LocalMedia?, Boolean, Boolean) -> Unit lambda is expected. A non-null pick goes first to
 * clearCast, with its media type and the six media view models, and then to the cast view model as
 * a ShowCastAction. A null pick posts an empty ShowCastAction only while audio is the current
 * media. Every call ends by logging its argument.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.runtime.State
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastAction
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastState
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel
import java.util.Objects
import timber.log.Timber

internal class CastScreenAudioCallback(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val iptvViewModel: IPTVViewModel,
    private val imageOnlineViewModel: CastImageOnlineViewModel,
    private val castViewModel: CastViewModel,
    private val tag: String,
    private val uiCastState: State<CastState>,
) : (LocalMedia?, Boolean, Boolean) -> Unit {

    override fun invoke(localMedia: LocalMedia?, isShowList: Boolean, isShowViewCast: Boolean) {
        if (localMedia != null) {
            co.garrebex.remote.universal.ui.screen.cast.main.view.clearCast(
                localMedia.mediaType,
                audioLocalViewModel,
                imageLocalViewModel,
                videoLocalViewModel,
                videoOnlineViewModel,
                iptvViewModel,
                imageOnlineViewModel,
            )
            // Runs only after clearCast returns and passes the caller's two flags on unchanged.
            castViewModel.postAction(
                CastAction.ShowCastAction(
                    localMedia,
                    isShowList,
                    isShowViewCast,
                ),
            )
        } else {
            // Reads the State when the callback runs, not when it is built, so this is the cast
            // state as of this call. With no current media the safe call gives null and nothing is
            // posted.
            val mediaCurrent = uiCastState.value.mediaCurrent
            // Matches audio only. If an image is current, a null pick from this list posts
            // nothing. The two flags are ignored in this branch.
            if (mediaCurrent?.mediaType == MediaType.AUDIO) {
                castViewModel.postAction(
                    CastAction.ShowCastAction(
                        null,
                        false,
                        false,
                    ),
                )
            }
        }

        // Log the selected media under the screen's tag
        Timber.tag(tag)
        // Objects.toString logs a null pick as the text null instead of throwing.
        Timber.d(Objects.toString(localMedia))
    }
}
