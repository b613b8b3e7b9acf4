/*
 * Handles the result of choosing an online video to cast. For non-null media, clearCast is called
 * with the media's type and the six media view models, and then a ShowCastAction with the media
 * and its skip-confirm and play-now flags is posted. A null result posts ShowCastAction(null,
 * false, false) only when the current media is VIDEO_ONLINE. This keeps a dismissed video
 * selection from clearing media of another type. The media is logged either way.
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

internal class CastVideoOnlineSelectedHandler(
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
    override fun invoke(
        media: LocalMedia?,
        shouldSkipConfirm: Boolean,
        shouldPlayVideoOnTVNow: Boolean,
    ) {
        // Ordering matters here: clearCast runs before the new media is posted to castViewModel.
        if (media != null) {
            clearCast(
                media.mediaType,
                audioLocalViewModel,
                imageLocalViewModel,
                videoLocalViewModel,
                videoOnlineViewModel,
                iptvViewModel,
                imageOnlineViewModel,
            )
            castViewModel.postAction(
                CastAction.ShowCastAction(
                    media,
                    shouldSkipConfirm,
                    shouldPlayVideoOnTVNow,
                ),
            )
        } else {
            // The safe call yields null when nothing is playing, so that case posts nothing.
            if (uiCastState.value.mediaCurrent?.mediaType == MediaType.VIDEO_ONLINE) {
                castViewModel.postAction(
                    CastAction.ShowCastAction(
                        null,
                        false,
                        false,
                    ),
                )
            }
        }
        // The tag is consumed by the next log call. Objects.toString turns a null media into
        // "null".
        Timber.tag(tag)
        Timber.d(Objects.toString(media))
    }
}
