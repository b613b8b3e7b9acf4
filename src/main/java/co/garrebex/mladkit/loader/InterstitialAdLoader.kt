/*
 * Loads interstitial ads and shows the one held in the shared state object, reporting each event
 * to the caller and to the optional adListener. load only passes its result to the per-call
 * listener and never writes state.ad itself. showAd reads state.ad, attaches the full-screen
 * callbacks before calling show, and those callbacks reset state.ad and state.showing when the ad
 * closes or fails to show.
 */
package co.garrebex.mladkit.loader

import android.app.Activity
import android.content.Context
import co.garrebex.mladkit.base.IAdLoader
import co.garrebex.mladkit.base.IntOnAdLoadListener
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit.model.InterstitialAdState
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The same state object is handed to IAdLoader, so the base class and this loader read and write
 * one shared ad and showing flag.
 */
class InterstitialAdLoader(
    private val context: Context,
    private val state: InterstitialAdState = InterstitialAdState(),
    listener: AdmobAdListener
) : IAdLoader(state, listener) {
    override fun load(adId: String, listener: IntOnAdLoadListener) {
        InterstitialAd.load(context, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // The per-call listener is told first; adListener is nullable and may not be set.
                listener.onAdFailToLoad(loadAdError)
                adListener?.onAdFailedToLoad(AdType.InterstitialAd, AdSource.Admob, adId, loadAdError)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                listener.onAdLoadSuccess(interstitialAd)
                adListener?.onAdLoaded(AdType.InterstitialAd, AdSource.Admob, adId)
            }
        })
    }

    override fun showAd(activity: Activity, onCompleted: ((AdDisplayStatus) -> Unit)?) {
        // The ad is read once into a local, so the callbacks report this exact ad even if state.ad
        // is replaced while it shows.
        val ad = state.ad
        if (ad != null) {
            val adId = ad.adUnitId
            // Callbacks are set before show(activity) so that early events such as showed and
            // impression are not missed.
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // The ad is cleared once it has been dismissed, so it is shown at most once;
                    // the next show needs a fresh load, unless one was stored while this showed.
                    if (state.ad === ad) state.ad = null
                    state.showing = false
                    onCompleted?.invoke(AdDisplayStatus.Closed)
                    adListener?.onAdClosed(AdType.InterstitialAd, AdSource.Admob, adId)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    adListener?.onAdClicked(AdType.InterstitialAd, AdSource.Admob, adId)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    // The ad and flag are cleared so the next show needs a fresh load; only
                    // onCompleted hears of this failure.
                    state.ad = null
                    state.showing = false
                    onCompleted?.invoke(AdDisplayStatus.Failed)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    adListener?.onAdImpression(AdType.InterstitialAd, AdSource.Admob, adId)
                }

                // For one show, onCompleted is called twice in the normal flow: first with Opened,
                // later with Closed.
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    state.showing = true
                    onCompleted?.invoke(AdDisplayStatus.Opened)
                    adListener?.onAdOpened(AdType.InterstitialAd, AdSource.Admob, adId)
                }
            }
            ad.setOnPaidEventListener { adValue ->
                adListener?.onPaidEvent(AdType.InterstitialAd, AdSource.Admob, adId, adValue)
            }
            ad.show(activity)
        } else {
            // With no loaded ad, the caller gets Failed at once and adListener hears nothing.
            onCompleted?.invoke(AdDisplayStatus.Failed)
        }
    }
}
