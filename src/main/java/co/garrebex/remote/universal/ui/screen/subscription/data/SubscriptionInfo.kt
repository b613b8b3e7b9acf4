/*
 * Pairs an integer icon identifier with a description string, nothing more.
 */
package co.garrebex.remote.universal.ui.screen.subscription.data

class SubscriptionInfo(
    val icon: Int,
    val description: String
)
