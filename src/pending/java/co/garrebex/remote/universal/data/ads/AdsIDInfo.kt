package co.garrebex.remote.universal.data.ads

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import s9.b_2

/**
 * Keep stops shrinking from renaming these fields; interstitial and app-open IDs are lists, others
 * single strings.
 */
@Serializable
@Keep
data class AdsIDInfo(
    @b_2("BANNER_AD_UNIT_ID_ANDROID")
    var bannerAdId: String?,
    @b_2("INTERSTITIAL_AD_UNIT_ID_ANDROID")
    var interstitialAdId: List<String>?,
    @b_2("AD_APP_ID_ANDROID")
    var appId: String?,
    @b_2("APP_OPEN_AD_UNIT_ID_ANDROID")
    var openAdId: List<String>?,
    @b_2("APP_NATIVE_AD_UNIT_ID")
    var nativeAdId: String?,
)
