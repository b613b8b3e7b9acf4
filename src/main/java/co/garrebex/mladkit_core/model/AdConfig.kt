package co.garrebex.mladkit_core.model

/**
 * The ad unit ids the kit loads. appOpenId serves the first app-open ad at launch, resumeAdId the
 * app-open ad on return from background. No rewarded id is given, so no rewarded ad is loaded.
 */
data class AdConfig(
    val interstitialId: String,
    val appOpenId: String,
    val resumeAdId: String,
    val bannerId: String,
    val nativeAdId: String,
    val testDevices: List<String> = emptyList(),
    val refreshRateSec: Int = 0,
) {
    val testDeviceIds: List<String> get() = testDevices
    val firstAppOpenAdUnitIds: List<String> get() = listOf(appOpenId)
    val appOpenAdUnitIds: List<String> get() = listOf(resumeAdId)
    val interstitialAdUnitIds: List<String> get() = listOf(interstitialId)
    val rewardedAdUnitIds: List<String> get() = emptyList()
}
