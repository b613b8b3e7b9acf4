/*
 * Moves to the next media item, packaged as a reusable callback object. Each call reads the shared
 * limitCast flag afresh. When it is set, the call navigates to the subscription screen with
 * serialized cast-limit arguments. Otherwise it records a cast press with the usage view model,
 * then posts NextMedia to the cast image view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.json.Json
import timber.log.Timber

class NextMediaAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val viewModel: CastImageOnlineViewModel
) : () -> Unit {
    override fun invoke() {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen with the serialized arguments.
            val screenName = ScreenName.SubscriptionScreen
            val parameters = SubscriptionArg("cast", "limit")
            val json = Json.encodeToString(SubscriptionArg.serializer(), parameters)
            // The route is the subscription route plus a parametersArg query holding the encoded
            // SubscriptionArg("cast", "limit").
            val route = "${screenName.route}?parametersArg=$json"
            // Timber.tag applies only to the next log call, so the route below is logged under
            // this tag.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            // The usage press is posted before NextMedia, so the limit bookkeeping sees every
            // advance.
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            viewModel.postAction(CastImageOnlineAction.NextMedia)
        }
    }
}
