/*
 * Handles a cast-next press: when the cast limit flag is set it navigates to the subscription
 * screen with a serialized argument in the route, otherwise it records a cast use and asks the
 * IPTV view model for the next media.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class CastNextAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val iptvViewModel: IPTVViewModel,
) : () -> Unit {
    override fun invoke() {
        val temp = limitCast

        // The flag is read at call time, so each press acts on its current value.
        if (temp.value) {
            // Cast limit reached: open the subscription screen with the serialized argument in the route
            val screenName: ScreenName = ScreenName.SubscriptionScreen
            val subscriptionArg = SubscriptionArg("cast", "banner")
            // The JSON text of the argument is placed in the route as the parametersArg query
            // value.
            val encodedArg = Json.encodeToString(subscriptionArg)
            val route = screenName.route + "?parametersArg=" + encodedArg
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            // The cast use is posted before the next-media request, in that order.
            limitUsageViewModel.postAction(action = LimitUsageAction.CastPress)
            iptvViewModel.postAction(action = IPTVAction.NextMedia)
        }
    }

}
