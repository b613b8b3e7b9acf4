/*
 * Turns a press of the previous-media control into a limit-checked request for whichever kind of
 * media is being cast. On each call it reads the current cast state and picks the branch for the
 * current media type. It then hands checkLimitUsage three things: the limit flag, the navigation
 * controller and a step to run. Local audio, video and image steps are
 * LimitedAudioPreviousMedia-style objects built from the limit view model, the matching local view
 * model and the context. The online steps are written inline as lambdas.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastState
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel

/**
 * Implements () -> Unit so an instance can be passed straight to anything expecting a no-argument
 * callback; every collaborator is fixed at construction.
 */
internal class CastLimitCheckAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val uiCastState: State<CastState>,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val iptvViewModel: IPTVViewModel,
    private val imageOnlineViewModel: CastImageOnlineViewModel
) : () -> Unit {
    override fun invoke() {
        // The cast state is read at call time, not at construction, so each press follows the
        // media shown at that moment; a null current media, or a type with no branch, reaches the
        // empty else and nothing happens.
        when (uiCastState.value.mediaCurrent?.mediaType) {
            // limitCast.value is read fresh on every press, so a change to the flag made after
            // construction still reaches checkLimitUsage.
            MediaType.AUDIO -> checkLimitUsage(
                limitCast.value, navController,
                LimitedAudioPreviousMedia(limitUsageViewModel, audioLocalViewModel, context)
            )
            MediaType.VIDEO -> checkLimitUsage(
                limitCast.value, navController,
                LimitedVideoPreviousMedia(limitUsageViewModel, videoLocalViewModel, context)
            )
            // Same shape as the audio and video branches, with the image-local view model in the
            // step object.
            MediaType.IMAGE -> checkLimitUsage(
                limitCast.value, navController,
                LimitedImagePreviousMedia(limitUsageViewModel, imageLocalViewModel, context)

            )
            // The three online branches inline their step: within one call the limit view model
            // first gets CastPress, then the media's own view model gets PreviousMedia, always in
            // that order.
            MediaType.VIDEO_ONLINE -> checkLimitUsage(
                limitCast.value, navController,
                {
                    limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                    videoOnlineViewModel.postAction(CastVideoAction.PreviousMedia)
                }
            )
            MediaType.IPTV -> checkLimitUsage(
                limitCast.value, navController,
                {
                    limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                    iptvViewModel.postAction(IPTVAction.PreviousMedia)
                }
            )
            MediaType.IMAGE_ONLINE -> checkLimitUsage(
                limitCast.value, navController,
                {
                    limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                    imageOnlineViewModel.postAction(CastImageOnlineAction.PreviousMedia)
                }
            )
            else -> {}
        }
    }
}
