/*
 * Builds the channel screen's lazy list: a search field at the top, then an empty-state text, a
 * favorites section, an all-channels section, or both sections. The list and query values come
 * from MutableState objects that the caller owns, so the sections show whatever those states hold
 * when the list is built. Each section is a three-column grid of channel cards. Tapping a card
 * logs an analytics event and then posts an open action to the view model. The favorite button
 * posts an AddFavoriteChannel action, with true in the all-channels grid and false in the
 * favorites grid.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.brand.InputSearchBrand
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelAction
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel
import co.garrebex.remote.universal.widget.gridItemsIndex

class ChannelListContent(
    private val allChannels: MutableState<List<Community.TVApp>>,
    private val favoriteChannels: MutableState<List<Community.TVApp>>,
    private val searchQuery: MutableState<String>,
    private val canNavigate: Boolean,
    private val navController: NavController,
    private val viewModel: ChannelViewModel,
) {
    /**
     * Extension operator on LazyListScope, so a LazyColumn body can call the instance like a
     * function; items are added in a fixed order of search field, empty text, favorites, then all
     * channels.
     */
    operator fun LazyListScope.invoke() {
        item {
            // The search field writes into the same searchQuery state that the search filter
            // reads.
            InputSearchBrand(searchQuery, Modifier)
            VSpacing()
        }

        // The empty text appears only when both lists are empty; if just one is empty, only the
        // other section is shown.
        if (allChannels.value.isEmpty() && favoriteChannels.value.isEmpty()) {
            item(
                content = { EmptyChannelText() },
            )
        }

        if (favoriteChannels.value.isNotEmpty()) {
            item(
                content = { FavoriteHeader() },
            )

            // Grid keys are each channel's toString() result, so rows keep their identity when the
            // list recomposes.
            gridItemsIndex(
                data = favoriteChannels.value,
                columnCount = 3,
                modifier = Modifier.padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                key = { it.toString() }
            ) { channel ->
                ChannelCard(
                    channel = channel,
                    isFavorite = true,
                    onFavorite = {
                        viewModel.postAction(ChannelAction.AddFavoriteChannel(false, it))
                    },
                    onClick = { tvApp ->
                        // Analytics: User chose a channel
                        AnalyticHelper.eventChooseChannel(tvApp.name)
                        viewModel.postAction(action = ChannelAction.OpenChannelAction(tvApp))
                    },
                    isPremiumFeature = canNavigate,
                    navController = navController
                )
            }

            // This spacer is added only inside the favorites branch, to separate favorites from
            // the all-channels header below.
            item(
                content = { SpacingItem() },
            )
        }

        if (allChannels.value.isNotEmpty()) {
            item(
                content = { AllChannelsHeader() },
            )

            // This grid matches the favorites grid, except that cards are marked non-favorite and
            // the favorite button posts true to add the channel.
            gridItemsIndex(
                data = allChannels.value,
                columnCount = 3,
                modifier = Modifier.padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                key = { it.toString() }
            ) { channel ->
                ChannelCard(
                    channel = channel,
                    isFavorite = false,
                    onFavorite = {
                        viewModel.postAction(ChannelAction.AddFavoriteChannel(true, it))
                    },
                    onClick = { tvApp ->
                        // Analytics: User chose a channel
                        AnalyticHelper.eventChooseChannel(tvApp.name)
                        viewModel.postAction(action = ChannelAction.OpenChannelAction(tvApp))
                    },
                    isPremiumFeature = canNavigate,
                    navController = navController
                )
            }
        }
    }
}
