/*
 * Moves casting on to the next media item, gated by a shared cast-limit flag. When the flag is
 * set, it builds a subscription route with a JSON-encoded argument and navigates there instead.
 * Otherwise it records a cast press with the usage view model and then asks the video view model
 * for the next media.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg

import kotlinx.serialization.json.Json
import timber.log.Timber

internal class CastNextAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context?
) : () -> Unit {
    override fun invoke() {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen with the argument encoded as JSON
            val arg = SubscriptionArg("cast", "limit")
            val encodedArg = Json.encodeToString(SubscriptionArg.serializer(), arg)
            // The JSON text is appended as it stands as the parametersArg query value.
            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + encodedArg
            // Timber.tag applies only to the next log call, so the route below is logged under
            // this tag.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            // The cast press is recorded before the next-media request is posted.
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            videoLocalViewModel.postAction(VideoLocalAction.NextMedia(context))
        }
    }
}
