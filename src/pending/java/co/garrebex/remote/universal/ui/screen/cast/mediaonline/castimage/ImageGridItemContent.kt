/*
 * Renders one cell of the online image grid from the result at the given index and decides what a
 * tap does. A tap checks the shared limitCast flag. When the flag is set, the tap opens the
 * subscription screen with serialized cast-limit arguments. Otherwise it records a cast press and
 * asks the view model to show the tapped media for casting. The index must lie within
 * imagesResult, or the list lookup throws.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.json.Json
import timber.log.Timber

@Composable
fun LazyGridItemScope.ImageGridItemContent(
    imageOnlineState: State<CastImageOnlineState>,
    limitCast: MutableState<Boolean>,
    navController: NavController,
    limitUsageViewModel: LimitUsageViewModel,
    viewModel: CastImageOnlineViewModel,
    index: Int,
) {
    ItemImageOnline(
        media = imageOnlineState.value.imagesResult[index],
        imageCurrent = imageOnlineState.value.imageCurrent,
        onClickImage = { media ->
            if (limitCast.value) {
                // Cast limit reached: open the subscription screen with the serialized arguments.
                val screenName = ScreenName.SubscriptionScreen
                // Same SubscriptionArg("cast", "limit") payload and route shape as
                // NextMediaAction, so both entry points open the subscription screen identically.
                val parameters = SubscriptionArg("cast", "limit")
                val json = Json.encodeToString(SubscriptionArg.serializer(), parameters)
                val route = "${screenName.route}?parametersArg=$json"
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                Timber.d(route)
                navController.navigate(route, null, null)
            } else {
                // The usage press is posted before ShowCastMedia, as in NextMediaAction, and the
                // index is forwarded with the media so the view model gets the tapped position.
                limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                viewModel.postAction(
                    CastImageOnlineAction.ShowCastMedia(
                        isShowCastMedia = true,
                        imageCurrent = media,
                        index = index
                    )
                )
            }
        }
    )
}
