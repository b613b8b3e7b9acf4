/*
 * Uses the same subscription gate as the launch action but swaps which side gets the analytics. A
 * user without a subscription goes to the subscription screen with no event logged. A subscribed
 * user has the chosen channel's name recorded before the app reaches onSelect.
 */
package unnamed

import androidx.navigation.NavController

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg

import kotlin.jvm.internal.Lambda
import timber.log.Timber

class ChannelSelectAction(
    val navController: NavController,
    val app: Community.TVApp,
    val onSelect: (Community.TVApp) -> Unit,
    val isSubscribed: Boolean,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        if (!isSubscribed) {
            // The second SubscriptionArg value here is "premium_feature", which tells this entry
            // point apart from the launch action's "channel".
            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + kotlinx.serialization.json.Json.encodeToString(SubscriptionArg.serializer(), SubscriptionArg("channel", "premium_feature"))
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            // The event is recorded before onSelect runs, so it is logged even if the callback
            // navigates away or throws.
            AnalyticHelper.eventChooseChannel(app.name)
            onSelect(app)
        }
    }
}
