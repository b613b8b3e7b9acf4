/*
 * Builds a zero-argument click handler for one channel card. Every call first logs a
 * "channel_launch_app" analytics event for the captured app, and only then checks the
 * subscription. A user without a subscription is sent to the subscription screen with a
 * JSON-encoded argument, while a subscribed user's app goes to the onSelect callback.
 */
package unnamed

import androidx.navigation.NavController

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg

import analytics.AnalyticsLogger
import events.AnalyticsEvent
import kotlin.jvm.internal.Lambda
import timber.log.Timber

import java.util.LinkedHashMap

class ChannelLaunchAction(
    val navController: NavController,
    val app: Community.TVApp,
    val onSelect: (Community.TVApp) -> Unit,
    val isSubscribed: Boolean,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // LinkedHashMap keeps the four parameters in insertion order when they are handed to the
        // event.
        val params = LinkedHashMap<String, Any?>().apply {
            put("channel_name", app.name)
            put("channel_id", app.id)
            put("app_name", AppEnvConfig.appName)
            put("package", AppEnvConfig.applicationName)
        }
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                "channel_launch_app",
                params
            )
        )

        if (!isSubscribed) {
            // SubscriptionArg("channel", "channel") is serialized to JSON with
            // kotlinx.serialization and appended as the parametersArg query value of the
            // subscription screen route.
            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + kotlinx.serialization.json.Json.encodeToString(SubscriptionArg.serializer(), SubscriptionArg("channel", "channel"))
            // Timber.tag only applies to the next log call on this thread, so it has to come
            // directly before Timber.d.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            // Each invoke either navigates or calls onSelect, never both.
            onSelect(app)
        }
    }
}
