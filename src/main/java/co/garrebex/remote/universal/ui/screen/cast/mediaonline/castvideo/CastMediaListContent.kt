/*
 * Fills a lazy grid with one ItemVideoInfo per entry of the state's listVideo and decides what a
 * tap on an entry does. Each tap checks limitCast at click time. When it is true, a
 * SubscriptionArg is serialized to JSON and the app navigates to the subscription route. Otherwise
 * a CastPress is reported to the usage view model, and the cast view model is then asked to cast
 * that item at its index.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import kotlinx.serialization.json.Json
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import timber.log.Timber

class CastMediaListContent(
    private val viewState: State<CastVideoState>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val videoOnlineViewModel: CastVideoViewModel
    ): (LazyGridScope) -> Unit {
    override fun invoke(gridScope: LazyGridScope) {
        // Keys are the index as a string, so they stay unique but follow position rather than
        // item. The count and each element are read from viewState, so a changed list recomposes
        // the grid.
        gridScope.items(
            count = viewState.value.listVideo.size,
            key = { it.toString() }
        ) { index ->
            val item = viewState.value.listVideo[index] as LocalMedia
            ItemVideoInfo(
                localMediaCurrent = viewState.value.mediaCurrent,
                item = item,
                onItemClick = {
                    if (limitCast.value) {
                        // Cast limit reached: open the subscription screen instead
                        val arg = SubscriptionArg("cast", "limit")
                        val format = Json.Default
                        val encodedArg = format.encodeToString(SubscriptionArg.serializer(), arg)
                        // The JSON text is appended to the query as it is, with no URL encoding
                        // applied.
                        val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + encodedArg
                        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                        Timber.d(route)
                        navController.navigate(route, null, null)
                    } else {
                        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                        videoOnlineViewModel.postAction(
                            CastVideoAction.ShowCastMedia(
                                isCast = true,
                                localMedia = item,
                                indexMedia = index
                            )
                        )
                    }
                }
            )
        }
    }
}
