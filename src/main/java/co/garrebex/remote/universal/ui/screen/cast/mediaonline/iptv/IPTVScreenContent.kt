/*
 * Renders the IPTV screen body from the current IPTV state, choosing between a cast layout and a
 * browse list. In the cast layout it shows the current channel's logo, the cast control bar and a
 * three-column grid whose items the caller supplies. In the browse layout it shows either channel
 * groups, using the caller's header and row content, or IPTV entries. Tapping an IPTV entry opens
 * the subscription screen when limitCast is true. Otherwise it records a cast press with the usage
 * view model and asks the IPTV view model to cast that entry. Every branch is picked by reading
 * iPTVViewState.value during composition, so the layout follows changes to isCast and isIPTV.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.UIActionImageCast
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.util.ImageFromUrl
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * This function only chooses what to show: the grid contents, the channel header and the channel
 * rows come from the caller.
 */
@Composable
internal fun IPTVScreenContent(
    paddingValues: PaddingValues,
    iPTVViewState: State<IPTVState>,
    iptvViewModel: IPTVViewModel,
    limitCast: MutableState<Boolean>,
    navController: NavController,
    limitUsageViewModel: LimitUsageViewModel,
    stateGrid: LazyGridState,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onCast: () -> Unit,
    gridContent: LazyGridScope.() -> Unit,
    channelHeader: @Composable LazyItemScope.() -> Unit,
    channelItem: @Composable LazyItemScope.(index: Int) -> Unit,
) {
    // When isCast is true, only the cast layout is composed and the browse list is left out.
    if (iPTVViewState.value.isCast) {
        Column(modifier = Modifier.fillMaxSize().padding(top = 12.dp)) {
            // The logo box appears only when a current channel exists, so with no current channel
            // the controls move up to the top.
            if (iPTVViewState.value.iptvCurrent != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(210.dp)
                        .background(ColorC1D, RectangleShape),
                ) {
                    // tvgLogo can be null at either step of the chain, so orEmpty keeps the URL
                    // argument non-null, and resDefault is passed as the fallback drawable.
                    val tvgLogo = iPTVViewState.value.iptvCurrent?.ipTV?.tvgLogo
                    ImageFromUrl(
                        tvgLogo.orEmpty(),
                        Modifier.align(Alignment.TopCenter).fillMaxSize(),
                        resDefault = R.drawable.ic_channel_sample,
                    )
                }
            }
            // Previous and next enablement are read from state rather than worked out here from a
            // list position.
            val enablePrevious = iPTVViewState.value.enablePrevious
            val enableNext = iPTVViewState.value.enableNext
            // The first callback is an empty lambda, and the last three arguments are fixed as
            // false, false and null for this screen.
            UIActionImageCast(
                {}, onPrevious, onNext, onCast,
                enablePrevious, enableNext, false, false, null,
            )
            Box {
                Row(
                    modifier = Modifier
                        .background(ColorC1D, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                        .fillMaxSize()
                        .padding(16.dp),
                ) {
                    // With an empty listIPTV the grid is skipped, leaving only the rounded
                    // background panel.
                    if (iPTVViewState.value.listIPTV.isNotEmpty()) {
                        // Fixed(3) puts three cells on each row, so seven entries fill three rows
                        // with one cell on the last.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            state = stateGrid,
                            content = gridContent,
                        )
                    }
                }
            }
        }
    } else {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = AppDimens.regularSpacing),
        ) {
            // isIPTV picks the list. If the chosen list is empty, nothing is emitted, even when
            // the other list has items.
            if (iPTVViewState.value.listIPChannel.isNotEmpty() && !iPTVViewState.value.isIPTV) {
                item(content = channelHeader)
                // Keys are row indices, so they stay unique but follow the position rather than
                // the channel.
                items(
                    iPTVViewState.value.listIPChannel.size,
                    key = { it },
                    itemContent = channelItem,
                )
            } else if (iPTVViewState.value.listIPTV.isNotEmpty() && iPTVViewState.value.isIPTV) {
                // The index is passed to ShowCastIPTV together with the tapped media.
                items(iPTVViewState.value.listIPTV.size, key = { it }) { index ->
                    ItemIPTV(iPTVViewState.value.listIPTV[index]) { media ->
                        if (limitCast.value) {
                            // Cast limit reached: open the subscription screen with the arguments as JSON
                            val arg = SubscriptionArg("cast", "limit")
                            // The JSON text is appended to the route unencoded as the
                            // parametersArg query value.
                            val argJson = Json.encodeToString(SubscriptionArg.serializer(), arg)
                            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + argJson
                            // The tag applies only to the next log call, which logs the route.
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(route)
                            navController.navigate(route, null, null)
                        } else {
                            // The cast press is recorded before the cast action is posted, and
                            // both happen only when the limit is not reached.
                            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                            iptvViewModel.postAction(IPTVAction.ShowCastIPTV(true, media, index))
                        }
                    }
                }
            }
        }
    }
}
