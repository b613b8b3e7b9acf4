package co.garrebex.remote.universal.ui.screen.brand

import androidx.compose.runtime.Composable
import co.garrebex.remote.universal.data.ads.BannerAds

/**
 * Banner at the bottom of the brand picker; shown to unpaid users only, as BannerAds decides.
 */
@Composable
fun BannerAdsScreenTracking() {
    BannerAds()
}
