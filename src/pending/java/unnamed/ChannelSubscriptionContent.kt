/*
 * Holds every argument of a ChannelCard call together with the caller's changed flags, so Compose
 * can re-run that call with a fresh Composer when the card recomposes.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController

import co.garrebex.fluttv.community.Community
import kotlin.jvm.internal.Lambda

class ChannelSubscriptionContent(
    val app: Community.TVApp,
    val isSubscribed: Boolean,
    val onChannelSelected: (Community.TVApp) -> Unit,
    val onSubscribe: (Community.TVApp) -> Unit,
    val isPremiumFeature: Boolean,
    val navController: NavController,
    val changedFlags: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    // Recomposition restart: calls ChannelCard again with the captured arguments
    override fun invoke(composer: Composer, changed: Int) {
        // The changed value passed to invoke is ignored. The restarted call receives the captured
        // flags with bit 1 ORed in and passed through updateChangedFlags.
        ChannelCard(
            app,
            isSubscribed,
            onChannelSelected,
            onSubscribe,
            isPremiumFeature,
            navController,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
