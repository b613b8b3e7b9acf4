/*
 * Immutable snapshot of which prompts the limit tab should display.
 */
package co.garrebex.remote.universal.data.limit.tab

/**
 * Every flag defaults to false, so LimitTabState() shows nothing.
 */
data class LimitTabState(
    val showSubscriptionRemote: Boolean = false,
    val showSubscriptionCast: Boolean = false,
    val showInterstitialAdsRemote: Boolean = false,
    val showInterstitialAdsCast: Boolean = false,
    val showInterstitialAdsBottomBar: Boolean = false,
    val showRating: Boolean = false,
)
