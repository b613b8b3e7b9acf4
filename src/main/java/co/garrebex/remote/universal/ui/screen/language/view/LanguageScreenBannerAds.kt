/*
 * Shows the shared banner ad on the language screen.
 */
package co.garrebex.remote.universal.ui.screen.language.view

import androidx.compose.runtime.Composable
import co.garrebex.remote.universal.data.ads.BannerAds

@Composable
fun LanguageScreenBannerAds() {
    BannerAds()
}
