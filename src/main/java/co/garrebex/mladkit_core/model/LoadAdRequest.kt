package co.garrebex.mladkit_core.model

import android.content.Context

/**
 * The ad units to preload for a banner or native slot; backgroundColor and hasOrientation only
 * matter for banners.
 */
class LoadAdParams(
    val context: Context,
    val adUnitIds: List<String>,
    val backgroundColor: Int? = null,
    val hasOrientation: Boolean = false,
)

/**
 * Which ads MLAdKit.preloadAds loads; built with LoadAdRequestBuilder.
 */
class LoadAdRequest(
    val preloadBanner: Boolean,
    val bannerParams: LoadAdParams?,
    val preloadNative: Boolean,
    val nativeParams: LoadAdParams?,
    val preloadAppOpen: Boolean,
    val preloadAppResume: Boolean,
    val preloadInterstitial: Boolean,
    val preloadReward: Boolean,
)

class LoadAdRequestBuilder {
    private var bannerParams: LoadAdParams? = null
    private var nativeParams: LoadAdParams? = null
    private var preloadAppOpen = false
    private var preloadAppResume = false
    private var preloadInterstitial = false

    fun preloadAppOpen() = apply { preloadAppOpen = true }

    fun preloadAppResume() = apply { preloadAppResume = true }

    fun preloadInterstitial() = apply { preloadInterstitial = true }

    fun preloadNative(params: LoadAdParams) = apply { nativeParams = params }

    fun build() = LoadAdRequest(
        preloadBanner = bannerParams != null,
        bannerParams = bannerParams,
        preloadNative = nativeParams != null,
        nativeParams = nativeParams,
        preloadAppOpen = preloadAppOpen,
        preloadAppResume = preloadAppResume,
        preloadInterstitial = preloadInterstitial,
        preloadReward = false,
    )
}
