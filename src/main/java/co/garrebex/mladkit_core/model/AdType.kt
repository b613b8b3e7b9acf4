package co.garrebex.mladkit_core.model

/**
 * value names the format in event names such as "ad_interstitial_impression", the keys the
 * remote Adjust tokens are stored under.
 */
enum class AdType(val value: String) {
    AppOpenAd("open"),
    InterstitialAd("interstitial"),
    RewardedAd("rewarded"),
    BannerAd("banner"),
    NativeAd("native");

    val eventAdRequest: String get() = "ad_${value}_request"
    val eventAdImpression: String get() = "ad_${value}_impression"
    val eventAdRevenue: String get() = "ad_${value}_revenue"
    val eventAdClick: String get() = "ad_${value}_click"
}
