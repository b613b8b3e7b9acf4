/*
 * Handles the next-track control while casting. With the cast limit set, it routes to the
 * subscription screen using the same JSON query argument as the single-track handler. Otherwise it
 * records a cast press and asks the audio view model for the next media item.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class CastNextMediaClick(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        // The flag is checked on every press, so a limit reached mid-session blocks the very next
        // skip.
        if (limitCast.value) {
            val screenName: ScreenName = ScreenName.SubscriptionScreen
            val screenArg = SubscriptionArg(
                screenName = "cast",
                sourceName = "limit"
            )
            // The argument is serialized and appended to the route as a query parameter
            val parametersArg = Json.encodeToString(SubscriptionArg.serializer(), screenArg)
            val route = screenName.route + "?parametersArg=" + parametersArg
            // The tag holds only for the next log call on this thread, so these two Timber calls
            // must stay together.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        }else{
            // Each skip counts as a cast press, the same as starting a track.
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            // isNextButton = true is sent only from this handler; the previous-track handler sends
            // no such flag.
            audioLocalViewModel.postAction(
                AudioLocalAction.NextMedia(
                    context= context,
                    isNextButton = true
                )
            )
        }
    }
}
