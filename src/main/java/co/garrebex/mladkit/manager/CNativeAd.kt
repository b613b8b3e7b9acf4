/*
 * Wraps one AdMob native ad unit. An AdLoader, built from a weakly held context, puts each loaded
 * NativeAd into a Compose-observed slot and sets a StateFlow that callers watch for readiness.
 * Load results, clicks, impressions, opens and paid events go to an optional AdmobAdListener,
 * tagged as an Admob native ad. A network failure schedules another loadAd five seconds later on
 * the main thread. destroy releases only the current ad, so loadAd can be called again afterwards.
 */
package co.garrebex.mladkit.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CNativeAd(
    context: Context,
    val adUnitId: String,
    private val admobAdListener: AdmobAdListener?,
    private val nativeAdOptions: NativeAdOptions
) {
    /**
     * Held weakly so this object does not keep the context alive; once the context is collected,
     * createAdLoader returns without building a loader.
     */
    private val contextRef = WeakReference(context)

    /** Compose state, so a component that showed the previous ad recomposes with a newer one. */
    private var nativeAd: NativeAd? by mutableStateOf(null)
    private var adLoader: AdLoader? = null

    /**
     * Becomes true when an ad arrives and false on a load failure or destroy; isAdReadyFlow
     * exposes it read-only.
     */
    internal val _isAdReady = MutableStateFlow(false)

    init {
        createAdLoader()
    }

    fun getAd(): NativeAd? {
        return nativeAd
    }

    fun isAdReadyFlow(): StateFlow<Boolean> = _isAdReady

    private fun adListener(adId: String, onRetry: () -> Unit) = object : AdListener() {

        override fun onAdClicked() {
            admobAdListener?.onAdClicked(AdType.NativeAd, AdSource.Admob, adId)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            _isAdReady.value = false
            Log.e("CNativeAd", "NativeAd failed to load: $error")

            // Only network errors are retried, and the retry calls loadAd again, so repeated
            // network failures keep retrying every five seconds. Other error codes are only
            // reported.
            if (error.code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                // Retry after a network failure
                Handler(Looper.getMainLooper()).postDelayed(
                    onRetry::invoke,
                    TimeUnit.SECONDS.toMillis(5)
                )
            }

            admobAdListener?.onAdFailedToLoad(
                AdType.NativeAd,
                AdSource.Admob,
                adId,
                error
            )
        }

        override fun onAdImpression() {
            admobAdListener?.onAdImpression(AdType.NativeAd, AdSource.Admob, adId)
        }

        override fun onAdOpened() {
            admobAdListener?.onAdOpened(AdType.NativeAd, AdSource.Admob, adId)
        }
    }

    private fun createAdLoader() {
        adLoader = AdLoader.Builder(contextRef.get() ?: return, adUnitId)
            .forNativeAd { ad ->
                nativeAd?.destroy()
                // The previous ad is destroyed just above before it is replaced, so at most one
                // NativeAd is held live at a time.
                nativeAd = ad
                _isAdReady.value = true
                // Paid events report the ad unit id, as the other callbacks do.
                ad.setOnPaidEventListener {
                    admobAdListener?.onPaidEvent(
                        AdType.NativeAd,
                        AdSource.Admob,
                        adUnitId,
                        it
                    )
                }
                admobAdListener?.onAdLoaded(
                    AdType.NativeAd,
                    AdSource.Admob,
                    adUnitId
                )
            }
            .withAdListener(
                adListener(
                    adId = adUnitId,
                    onRetry = { loadAd() }
                )
            )
            .withNativeAdOptions(nativeAdOptions)
            .build()
    }

    fun destroy() {
        // Only the current ad is released. The loader is kept so loadAd can fill it again, and
        // _isAdReady is cleared.
        nativeAd?.destroy()
        nativeAd = null
        _isAdReady.value = false
    }

    fun loadAd() {
        // Rebuilds the loader if the context was gone at construction; if it is still gone,
        // adLoader stays null and no request is sent.
        if (adLoader == null) {
            createAdLoader()
        }
        adLoader?.loadAd(AdRequest.Builder().build())
    }
}
