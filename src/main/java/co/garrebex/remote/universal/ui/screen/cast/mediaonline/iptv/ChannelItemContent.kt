/*
 * Renders one channel row from the state's channel list; a click posts a channel action with the
 * clicked channel and the held Context.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ChannelItemContent(
    private val iPTVViewState: State<IPTVState>,
    private val iptvViewModel: IPTVViewModel,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within listIPChannel, or the list lookup throws.
        ItemChannelIPTV(
            channel = iPTVViewState.value.listIPChannel[index],
            onClick = {
                iptvViewModel.postAction(action = IPTVAction.ChannelIPTVChannel(it, context = context))
            },
        )
    }

}
