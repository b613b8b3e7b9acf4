package co.garrebex.mladkit.loader

import android.app.Activity
import android.content.Context
import co.garrebex.mladkit.base.IAdLoader
import co.garrebex.mladkit.base.IntOnAdLoadListener
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit.model.RewardedAdState
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.mladkit_core.model.AdRewardedItem
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Rewarded ads; the reward earned while an ad is shown goes to the callback set by setOnReward.
 */
class RewardedAdLoader(
    private val context: Context,
    private val state: RewardedAdState = RewardedAdState(),
    listener: AdmobAdListener
) : IAdLoader(state, listener) {
    private var onReward: ((AdRewardedItem) -> Unit)? = null

    fun setOnReward(onReward: (AdRewardedItem) -> Unit) {
        this.onReward = onReward
    }

    override fun load(adId: String, listener: IntOnAdLoadListener) {
        RewardedAd.load(context, adId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                listener.onAdFailToLoad(loadAdError)
                adListener?.onAdFailedToLoad(AdType.RewardedAd, AdSource.Admob, adId, loadAdError)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                listener.onAdLoadSuccess(ad)
                adListener?.onAdLoaded(AdType.RewardedAd, AdSource.Admob, adId)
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
                adListener?.onAdClosed(AdType.RewardedAd, AdSource.Admob, adId)
            }

            override fun onAdClicked() {
                adListener?.onAdClicked(AdType.RewardedAd, AdSource.Admob, adId)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                state.ad = null
                state.showing = false
                onCompleted?.invoke(AdDisplayStatus.Failed)
            }

            override fun onAdImpression() {
                adListener?.onAdImpression(AdType.RewardedAd, AdSource.Admob, adId)
            }

            override fun onAdShowedFullScreenContent() {
                state.showing = true
                onCompleted?.invoke(AdDisplayStatus.Opened)
                adListener?.onAdOpened(AdType.RewardedAd, AdSource.Admob, adId)
            }
        }
        ad.setOnPaidEventListener { adValue ->
            adListener?.onPaidEvent(AdType.RewardedAd, AdSource.Admob, adId, adValue)
        }
        ad.show(activity) { rewardItem ->
            onReward?.invoke(AdRewardedItem(rewardItem.type, rewardItem.amount))
        }
    }
}
