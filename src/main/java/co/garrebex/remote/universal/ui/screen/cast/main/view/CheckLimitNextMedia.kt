/*
 * Builds the next-media callback for whatever kind of media is currently being cast. On each call
 * it reads the current media type from the cast state. It then wraps the matching view model in
 * that type's wrapper class, which posts a CastPress and then a next action. That wrapper goes to
 * checkLimitUsage along with the current limit flag and the navigation controller. The view models
 * are held only to be handed on to those wrappers, and the class keeps no state of its own.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastState
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel

/**
 * Implements () -> Unit so an instance can be passed wherever a no-argument callback is expected;
 * the dependencies are fixed at construction, but the values inside them are read only when it is
 * invoked.
 */
internal class CheckLimitNextMedia(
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
        // Read on every call rather than in the constructor, so the branch follows the media that
        // is current at the moment of the press; a null mediaCurrent gives a null type.
        val  mediaType = uiCastState.value.mediaCurrent?.mediaType
        // A null type, or any type without a branch, falls into the empty else, so checkLimitUsage
        // is not called and nothing is posted.
        when(mediaType) {
            // limitCast.value is sampled at press time and a new wrapper is built on each call;
            // audio is the only branch whose wrapper adds a true flag to its NextMedia action.
            MediaType.AUDIO -> checkLimitUsage(
                limitCast.value,
                navController,
                LimitedAudioNextMedia(
                    limitUsageViewModel = limitUsageViewModel,
                    audioLocalViewModel = audioLocalViewModel,
                    context = context)
            )
            MediaType.VIDEO -> checkLimitUsage(
                limitCast.value,
                navController,
                LimitedVideoNextMedia(
                    limitUsageViewModel = limitUsageViewModel,
                    videoLocalViewModel = videoLocalViewModel,
                    context = context
                )
            )
            MediaType.IMAGE -> checkLimitUsage(
                limitCast.value,
                navController,
                LimitedImageNextMedia(
                    limitUsageViewModel = limitUsageViewModel,
                    imageLocalViewModel = imageLocalViewModel,
                    context = context
                )
            )
            // The three online branches build their wrappers without a Context, because their next
            // actions take no arguments.
            MediaType.VIDEO_ONLINE -> checkLimitUsage(
                limitCast.value,
                navController,
                LimitedVideoOnlineNextMedia(
                    limitUsageViewModel = limitUsageViewModel,
                    videoOnlineViewModel = videoOnlineViewModel,
                )
            )
            MediaType.IPTV -> checkLimitUsage(
                limitCast.value,
                navController,
                LimitedIptvNextMedia(
                    limitUsageViewModel = limitUsageViewModel,
                    iptvViewModel = iptvViewModel
                )
            )
            MediaType.IMAGE_ONLINE -> checkLimitUsage(
                limitCast.value,
                navController,
                LimitedImageOnlineNextMedia(
                    limitUsageViewModel = limitUsageViewModel,
                    imageOnlineViewModel = imageOnlineViewModel
                )
            )
            else -> {}
        }
    }
}
