package co.garrebex.mladkit.loader

import android.app.Activity
import android.content.Context
import co.garrebex.mladkit.base.IAdLoader
import co.garrebex.mladkit.base.IntOnAdLoadListener
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit.model.AppOpenAdState
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * App-open ads, loaded and shown like InterstitialAdLoader's; the loaded ad is stored in the
 * state by PopupAdHelper.
 */
class OpenAdLoader(
    private val context: Context,
    private val state: AppOpenAdState = AppOpenAdState(),
    listener: AdmobAdListener
) : IAdLoader(state, listener) {
    override fun load(adId: String, listener: IntOnAdLoadListener) {
        AppOpenAd.load(context, adId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                listener.onAdFailToLoad(loadAdError)
                adListener?.onAdFailedToLoad(AdType.AppOpenAd, AdSource.Admob, adId, loadAdError)
            }

            override fun onAdLoaded(ad: AppOpenAd) {
                listener.onAdLoadSuccess(ad)
                adListener?.onAdLoaded(AdType.AppOpenAd, AdSource.Admob, adId)
            }
        })
    }

    override fun showAd(activity: Activity, onCompleted: ((AdDisplayStatus) -> Unit)?) {
        val ad = state.ad
        if (ad == null) {
            onCompleted?.invoke(AdDisplayStatus.Failed)
            return
        }
        val adId = ad.adUnitId
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // An ad loaded while this one showed is kept for the next show.
                if (state.ad === ad) state.ad = null
                state.showing = false
                onCompleted?.invoke(AdDisplayStatus.Closed)
                adListener?.onAdClosed(AdType.AppOpenAd, AdSource.Admob, adId)
            }

            override fun onAdClicked() {
                adListener?.onAdClicked(AdType.AppOpenAd, AdSource.Admob, adId)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                state.ad = null
                state.showing = false
                onCompleted?.invoke(AdDisplayStatus.Failed)
            }

            override fun onAdImpression() {
                adListener?.onAdImpression(AdType.AppOpenAd, AdSource.Admob, adId)
            }

            override fun onAdShowedFullScreenContent() {
                state.showing = true
                onCompleted?.invoke(AdDisplayStatus.Opened)
                adListener?.onAdOpened(AdType.AppOpenAd, AdSource.Admob, adId)
            }
        }
        ad.setOnPaidEventListener { adValue ->
            adListener?.onPaidEvent(AdType.AppOpenAd, AdSource.Admob, adId, adValue)
        }
        ad.show(activity)
    }
}
