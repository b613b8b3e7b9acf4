package co.garrebex.remote.universal.data.limit.ad

/**
 * The counters behind the interstitial steps.
 */
enum class LimitAdsType {
    Remote, Cast, BottomTab
}
