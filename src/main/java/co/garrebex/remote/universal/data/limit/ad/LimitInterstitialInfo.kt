package co.garrebex.remote.universal.data.limit.ad

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Remote config limit_show_interstitial_ads: an interstitial every N presses of each kind; null or
 * 0 turns it off.
 */
@Keep
data class LimitInterstitialInfo(
    @SerializedName("limit_show_ads_remote")
    val limitAdsRemote: Int? = null,

    @SerializedName("limit_show_ads_cast")
    val limitAdsCast: Int? = null,

    @SerializedName("limit_show_ads_bottom_tab")
    val limitAdsBottomTab: Int? = null,
)
