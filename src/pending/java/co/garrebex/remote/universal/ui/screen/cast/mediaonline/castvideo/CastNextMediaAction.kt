package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import ch.c_2
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import unnamed.ComposeLayoutHelper

class CastNextMediaAction(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoOnlineViewModel: CastVideoViewModel
): () -> Unit {
    /**
     * When limitCast is set, this opens the subscription screen and does not advance. Otherwise it
     * records one cast press and then requests the next item.
     */
    override fun invoke() {
        if (limitCast.value) {
            // Cast limit reached: open the subscription screen instead
            val arg = SubscriptionArg("cast", "limit")
            val format = c_2.d
            val encodedArg = ComposeLayoutHelper.encodeArg(SubscriptionArg.Companion, format, arg)
            // The route is the subscription route, then "?parametersArg=", then the encoded
            // SubscriptionArg("cast", "limit").
            val route = ComposeLayoutHelper.buildRoute(
                ScreenName.SubscriptionScreen.route,
                "?parametersArg=",
                encodedArg
            )
            ui.b_2.a.f("key.connect.car.remote.app.navigation.DataPassNavigation")
            ui.a.a()
            navController.navigate(route, null, null)
        } else {
            // Usage is posted before NextMedia, so each allowed press counts once.
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            videoOnlineViewModel.postAction(CastVideoAction.NextMedia)
        }
    }
}
