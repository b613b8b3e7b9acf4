/*
 * Holds nullable Android ad IDs from keyed config, with interstitial and app-open units as lists.
 */
package co.garrebex.remote.universal.data.ads

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Gson maps the upper-case keys via SerializedName, while kotlinx serialization uses the property
 * names instead.
 */
@Serializable
@Keep
data class AdsIDInfo(
    @SerializedName("BANNER_AD_UNIT_ID_ANDROID")
    var bannerAdId: String?,
    @SerializedName("INTERSTITIAL_AD_UNIT_ID_ANDROID")
    var interstitialAdId: List<String>?,
    @SerializedName("AD_APP_ID_ANDROID")
    var appId: String?,
    @SerializedName("APP_OPEN_AD_UNIT_ID_ANDROID")
    var openAdId: List<String>?,
    @SerializedName("APP_NATIVE_AD_UNIT_ID")
    var nativeAdId: String?,
)
