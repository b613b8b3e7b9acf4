/*
 * Serializable subscription screen argument; both names default to "launch_app", brand name
 * optional.
 */
package co.garrebex.remote.universal.ui.screen.subscription.data

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionArg(
    val screenName: String = "launch_app",
    val sourceName: String = "launch_app",
    val brandName: String? = null
)
