/*
 * Narrows the full channel list and the favorites list to the names that contain the search query,
 * ignoring case. The results go into two MutableState lists that the caller's UI reads.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelState

/**
 * Filters all channels and favorites based on the search query.
 */
class ChannelSearchFilter(
    private val searchQuery: MutableState<String>,
    private val filteredChannels: MutableState<List<Community.TVApp>>,
    private val channelState: State<ChannelState>,
    private val filteredFavorites: MutableState<List<Community.TVApp>>,
) {
    fun filter() {
        // Both names and query are upper-cased before the substring check; for example, query "ew"
        // becomes "EW" and matches "News".
        if (searchQuery.value.isNotEmpty()) {
            filteredChannels.value = channelState.value.allChannelShow.filter { channel ->
                channel.name.uppercase().contains(searchQuery.value.uppercase())
            }.toList()

            filteredFavorites.value = channelState.value.listFavorite.filter { channel ->
                channel.name.uppercase().contains(searchQuery.value.uppercase())
            }.toList()
        } else {
            // With an empty query, no filtering is done and both full lists are copied back.
            filteredChannels.value = channelState.value.allChannelShow
            filteredFavorites.value = channelState.value.listFavorite
        }
    }
}
