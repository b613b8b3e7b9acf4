/*
 * Handles the result of choosing an online image to cast. For non-null media, clearCast is given
 * the media's type and the six media view models, and then a ShowCastAction is posted carrying the
 * media and both flags. For null media, a ShowCastAction with null and false flags is posted, but
 * only when the media currently shown is an online image. A null therefore never clears media of
 * another type. The media is logged in both cases.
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

internal class CastImageOnlineSelectedHandler(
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
        // Non-null media runs clearCast first, so ShowCastAction is posted only after that call.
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
            // If current media is null or of another type, this check fails and nothing is posted.
            if (uiCastState.value.mediaCurrent?.mediaType == MediaType.IMAGE_ONLINE) {
                castViewModel.postAction(
                    CastAction.ShowCastAction(
                        null,
                        false,
                        false,
                    ),
                )
            }
        }
        // Timber.tag covers only the following call. Objects.toString logs "null" for null media
        // instead of throwing.
        Timber.tag(tag)
        Timber.d(Objects.toString(media))
    }
}
