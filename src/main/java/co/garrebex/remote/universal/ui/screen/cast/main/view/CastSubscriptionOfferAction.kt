/*
 * Opens the subscription offer screen with an argument marking the request as coming from the cast
 * banner. It serializes a SubscriptionArg to JSON and appends it to the screen route as
 * parametersArg. It then logs the route and navigates to it.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.navigation.NavController
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class CastSubscriptionOfferAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        val controller = navController
        val name: ScreenName = ScreenName.SubscriptionOfferScreen
        val arg = SubscriptionArg("cast", "banner")
        // The serialized argument travels as a query parameter of the route
        val encodedArg = Json.encodeToString(SubscriptionArg.serializer(), arg)
        val route = name.route + "?parametersArg=" + encodedArg
        // Timber.tag applies only to the next log call, so it has to come right before Timber.d.
        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
        Timber.d(route)
        // No NavOptions and no navigator extras are given, so the default navigation behaviour
        // applies.
        controller.navigate(route, null, null)
    }
}
