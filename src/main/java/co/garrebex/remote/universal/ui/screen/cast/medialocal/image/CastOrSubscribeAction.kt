/*
 * Decides what a cast press does, based on the shared limitCast flag. When the flag is set, it
 * builds a navigation route carrying a JSON-encoded SubscriptionArg and navigates to the
 * subscription screen. Otherwise it reports a cast press to LimitUsageViewModel and then asks
 * ImageLocalViewModel to move to the next media.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import timber.log.Timber

internal class CastOrSubscribeAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen instead
            val name: ScreenName = ScreenName.SubscriptionScreen
            val arg = SubscriptionArg("cast", "limit")
            val format = kotlinx.serialization.json.Json.Default
            val params = format.encodeToString(SubscriptionArg.serializer(), arg)
            // The argument is passed as the query parameter parametersArg, holding the JSON text
            // of SubscriptionArg("cast", "limit").
            val route = name.route + "?parametersArg=" + params
            // Timber.tag applies only to the next log call, so only the debug line below is logged
            // under this tag.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            imageLocalViewModel.postAction(ImageLocalAction.NextMedia(context))
        }
    }
}
