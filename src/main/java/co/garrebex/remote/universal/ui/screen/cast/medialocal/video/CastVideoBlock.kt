/*
 * Handles a tap on a video, given the media and its position. If the shared cast-limit flag is
 * set, it navigates to the subscription screen with a JSON-encoded argument and does not cast.
 * Otherwise it records a cast press with the usage view model, then posts ShowCastVideo with the
 * tapped media, its index and the optional context.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg

import kotlinx.serialization.json.Json
import timber.log.Timber

internal class CastVideoBlock(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context?
) : (LocalMedia, Int) -> Unit {
    override fun invoke(
        video: LocalMedia,
        index: Int
    ) {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen with the argument encoded as JSON
            val arg = SubscriptionArg("cast", "limit")
            val encodedArg = Json.encodeToString(SubscriptionArg.serializer(), arg)
            // The resulting route is the subscription base route, then ?parametersArg=, then the
            // JSON text as it stands.
            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + encodedArg
            // The tag set here applies only to the following Timber.d call.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            // The index comes from the caller; for example, VideoGridItem passes the grid position
            // of the tapped cell.
            videoLocalViewModel.postAction(VideoLocalAction.ShowCastVideo(true, video, index, context))
        }
    }
}
