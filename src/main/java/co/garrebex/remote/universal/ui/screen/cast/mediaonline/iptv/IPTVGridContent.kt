/*
 * Fills a lazy grid with one square per IPTV entry in the view state, then a trailing spacer. Each
 * tile is compared against the current entry to show the selection. A press opens the subscription
 * screen when the cast limit flag is set, or else records a cast use and asks the view model to
 * cast that entry with its index. The list and current entry are read when the grid block runs or
 * an item composes, while the limit flag is read at press time.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class IPTVGridContent(
    private val iPTVViewState: State<IPTVState>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val iptvViewModel: IPTVViewModel,
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        // Keys are index strings, so the entry at index 4 gets key "4"; they are unique within
        // this block but follow position rather than the entry itself.
        lazyGridScope.items(
            count = iPTVViewState.value.listIPTV.size,
            key = { index ->
                index.toString()
            },
            itemContent = { index ->
                ItemIpTVSquare(
                    item = iPTVViewState.value.listIPTV[index],
                    itemSelect = iPTVViewState.value.iptvCurrent,
                    onIptv = {
                        if (limitCast.value) {
                            // Cast limit reached: open the subscription screen with the serialized argument in the route
                            val screenName: ScreenName = ScreenName.SubscriptionScreen
                            // Unlike the cast-next action, this argument's second value is
                            // "limit".
                            val subscriptionArg = SubscriptionArg("cast", "limit")
                            val encodedArg = Json.encodeToString(subscriptionArg)
                            val route = screenName.route + "?parametersArg=" + encodedArg
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(route)
                            navController.navigate(route, null, null)
                        } else {
                            // The cast use is posted before the cast request, and the pressed
                            // tile's index travels with its entry.
                            limitUsageViewModel.postAction(action = LimitUsageAction.CastPress)
                            iptvViewModel.postAction(
                                action =
                                    IPTVAction.ShowCastIPTV(
                                        isCast = true,
                                        iptv = it,
                                        iptvIndex = index,
                                    ),
                            )
                        }
                    },
                )
            },
        )
        // This keyless item takes the navigation bar inset as its height, so the last row can
        // scroll clear of that bar.
        lazyGridScope.item {
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }

}
