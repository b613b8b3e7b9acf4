// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads, v20+ API), which is not
// served. Only the members the app calls. No ad is ever served: every load reports
// onAdFailedToLoad with a "no fill" LoadAdError on the main thread, so the app's no-ad paths run.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Reports a load as failed, after the caller returns, as the SDK reports on the main thread.
 */
internal object NoAd {
    fun error() = LoadAdError(
        AdRequest.ERROR_CODE_NO_FILL,
        "No ad to show.",
        MobileAds.ERROR_DOMAIN
    )

    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

object MobileAds {
    const val ERROR_DOMAIN = "com.google.android.gms.ads"

    private var requestConfiguration = RequestConfiguration()

    /**
     * There are no adapters to start, so the listener gets an empty status map.
     */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        NoAd.post {
            listener.onInitializationComplete(object : InitializationStatus {
                override val adapterStatusMap: Map<String, AdapterStatus> = emptyMap()
            })
        }
    }

    @JvmStatic
    fun getRequestConfiguration(): RequestConfiguration = requestConfiguration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    /**
     * There is no ad inspector here; the listener is told so.
     */
    @JvmStatic
    fun openAdInspector(context: Context, listener: OnAdInspectorClosedListener) {
        NoAd.post {
            listener.onAdInspectorClosed(
                AdInspectorError(AdInspectorError.ERROR_CODE_INTERNAL_ERROR, "Ad inspector is not available.", ERROR_DOMAIN)
            )
        }
    }
}

class RequestConfiguration(val testDeviceIds: List<String> = emptyList()) {
    fun toBuilder() = Builder().setTestDeviceIds(testDeviceIds)

    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>?) = apply {
            this.testDeviceIds = testDeviceIds ?: emptyList()
        }

        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    override fun toString() = "LoadAdError(code=$code, message=$message, domain=$domain)"
}

class AdInspectorError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
    }
}

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdInspectorError?)
}

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}

    open fun onAdImpression() {}

    open fun onAdShowedFullScreenContent() {}
}

abstract class AdListener {
    open fun onAdClicked() {}

    open fun onAdClosed() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdLoaded() {}

    open fun onAdOpened() {}
}

/**
 * Native ad loader: every loadAd reports a load failure to the ad listener.
 */
class AdLoader private constructor(private val adListener: AdListener?) {
    fun loadAd(adRequest: AdRequest) {
        NoAd.post { adListener?.onAdFailedToLoad(NoAd.error()) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        fun forNativeAd(listener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener) = this

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun withNativeAdOptions(options: com.google.android.gms.ads.nativead.NativeAdOptions) = this

        fun build() = AdLoader(adListener)
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerSize(context: Context, width: Int) =
            AdSize(width, 50)
    }
}

/**
 * Banner view: stays empty; every loadAd reports a load failure to its listener.
 */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var adUnitId: String = ""
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {}

    fun loadAd(adRequest: AdRequest) {
        NoAd.post { adListener?.onAdFailedToLoad(NoAd.error()) }
    }

    fun destroy() {}
}
