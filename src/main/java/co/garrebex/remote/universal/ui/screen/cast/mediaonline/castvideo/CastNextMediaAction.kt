/*
 * Advances to the next cast item unless the cast limit is reached. When limitCast is true, the app
 * navigates to the subscription screen with a JSON-encoded SubscriptionArg of "cast" and "limit".
 * Otherwise a CastPress is reported to the usage view model before NextMedia is posted.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.serialization.json.Json
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import timber.log.Timber

class CastNextMediaAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoOnlineViewModel: CastVideoViewModel
): () -> Unit {
    override fun invoke() {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen instead
            val arg = SubscriptionArg("cast", "limit")
            val format = Json.Default
            val encodedArg = format.encodeToString(SubscriptionArg.serializer(), arg)
            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + encodedArg
            // Timber.tag applies only to the next log call, so it must stay directly before
            // Timber.d.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            videoOnlineViewModel.postAction(CastVideoAction.NextMedia)
        }
    }
}
