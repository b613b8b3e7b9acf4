/*
 * Handles a click on one grid image and is bound to that image's index. If the cast limit flag is
 * set, it navigates to the subscription screen with a JSON SubscriptionArg in the route. Otherwise
 * it records a cast press with LimitUsageViewModel and posts ShowCastImage for the clicked
 * LocalMedia and its index.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import timber.log.Timber

internal class ImageItemClick(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context,
    private val index: Int
) : (LocalMedia) -> Unit {
    override fun invoke(it: LocalMedia) {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen instead
            val name: ScreenName = ScreenName.SubscriptionScreen
            val arg = SubscriptionArg("cast", "limit")
            val format = kotlinx.serialization.json.Json.Default
            val params = format.encodeToString(SubscriptionArg.serializer(), arg)
            // The route is the screen's route followed by parametersArg, holding the JSON text of
            // SubscriptionArg("cast", "limit").
            val route = name.route + "?parametersArg=" + params
            // The tag applies only to the Timber.d call that follows.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            imageLocalViewModel.postAction(
                ImageLocalAction.ShowCastImage(
                    true,
                    it,
                    context,
                    index
                )
            )
        }
    }
}
