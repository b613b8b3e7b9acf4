package co.garrebex.mladkit.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * One banner view and whether it holds an ad.
 */
class CBannerAd(val adView: AdView) {
    internal val _isAdReady = MutableStateFlow(false)
    val isAdReady: StateFlow<Boolean> = _isAdReady
}

/**
 * Process-wide cache of banner views, each found by its ad unit id.
 */
object BannerAdManager {
    private var admobAdListener: AdmobAdListener? = null

    /**
     * With a rate above 0, a banner that loaded is loaded again after that many seconds.
     */
    private var refreshRateSec = 0
    private val banners = mutableMapOf<String, CBannerAd>()

    fun init(listener: AdmobAdListener, refreshRateSec: Int) {
        admobAdListener = listener
        this.refreshRateSec = refreshRateSec
    }

    fun preloadBannerAds(
        context: Context,
        adUnitIds: List<String>,
        backgroundColor: Int?,
        hasOrientation: Boolean,
    ) {
        adUnitIds.forEach { id ->
            if (!banners.containsKey(id)) {
                banners[id] = buildBanner(context, id, backgroundColor, hasOrientation)
            }
        }
    }

    fun getBannerAd(context: Context, adUnitId: String): CBannerAd =
        banners.getOrPut(adUnitId) { buildBanner(context, adUnitId, null, false) }

    private fun buildBanner(
        context: Context,
        adUnitId: String,
        backgroundColor: Int?,
        hasOrientation: Boolean,
    ): CBannerAd {
        // The cached view outlives the screen it was asked for, so it holds the application.
        val adView = AdView(context.applicationContext)
        adView.adUnitId = adUnitId
        backgroundColor?.let { adView.setBackgroundColor(it) }
        // An orientation banner spans the screen width; the others have the standard size.
        adView.setAdSize(
            if (hasOrientation) {
                val metrics = context.resources.displayMetrics
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(
                    context, (metrics.widthPixels / metrics.density).toInt()
                )
            } else {
                AdSize.BANNER
            }
        )
        val banner = CBannerAd(adView)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                banner._isAdReady.value = true
                admobAdListener?.onAdLoaded(AdType.BannerAd, AdSource.Admob, adUnitId)
                if (refreshRateSec > 0) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { adView.loadAd(AdRequest.Builder().build()) },
                        TimeUnit.SECONDS.toMillis(refreshRateSec.toLong())
                    )
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                banner._isAdReady.value = false
                admobAdListener?.onAdFailedToLoad(AdType.BannerAd, AdSource.Admob, adUnitId, error)
            }

            override fun onAdClicked() {
                admobAdListener?.onAdClicked(AdType.BannerAd, AdSource.Admob, adUnitId)
            }

            override fun onAdImpression() {
                admobAdListener?.onAdImpression(AdType.BannerAd, AdSource.Admob, adUnitId)
            }

            override fun onAdOpened() {
                admobAdListener?.onAdOpened(AdType.BannerAd, AdSource.Admob, adUnitId)
            }
        }
        adView.loadAd(AdRequest.Builder().build())
        return banner
    }
}
