/*
 * Caches CNativeAd instances by ad unit id for the life of the process, creating and immediately
 * loading one on first request. The listener set by init is copied into each CNativeAd when it is
 * built. init must therefore run before getNativeAd or preloadNative for those ads to report
 * events.
 */
package co.garrebex.mladkit.manager

import android.content.Context
import co.garrebex.mladkit.model.AdmobAdListener
import com.google.android.gms.ads.nativead.NativeAdOptions

object NativeAdManager {

    private var admobAdListener: AdmobAdListener? = null
    private val nativeAds = mutableListOf<CNativeAd>()

    private fun buildNative(
        context: Context,
        adUnitId: String,
        nativeAdOptions: NativeAdOptions,
    ): CNativeAd {
        return CNativeAd(
            context = context,
            adUnitId = adUnitId,
            admobAdListener = admobAdListener,
            nativeAdOptions = nativeAdOptions,
        ).also { ad ->
            ad.loadAd()
        }
    }

    fun getNativeAd(
        context: Context,
        adId: String,
        nativeAdOptions: NativeAdOptions = NativeAdOptions.Builder().build(),
    ): CNativeAd {
        // Returns the first cached entry with this id; nativeAdOptions matters only when a new
        // instance is built.
        var ad = nativeAds.firstOrNull { it.adUnitId == adId }
        if (ad == null) {
            ad = buildNative(context, adId, nativeAdOptions)
            nativeAds.add(ad)
        }

        return ad
    }

    fun preloadNative(
        context: Context,
        adUnitIds: List<String>,
        nativeAdOptions: NativeAdOptions = NativeAdOptions.Builder().build()
    ) {
        // Each id builds and loads a fresh instance without checking the cache; getNativeAd later
        // returns the first one added for that id.
        adUnitIds.forEach { id ->
            val ad = buildNative(context, id, nativeAdOptions)
            nativeAds.add(ad)
        }
    }

    fun init(listener: AdmobAdListener) {
        admobAdListener = listener
    }
}
