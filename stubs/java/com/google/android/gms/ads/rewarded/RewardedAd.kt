// Stands in for com.google.android.gms.ads.rewarded (Google Mobile Ads SDK, not served).
// No ad is served: load reports onAdFailedToLoad.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.NoAd
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener

interface RewardItem {
    val amount: Int
    val type: String
}

abstract class RewardedAd {
    abstract val adUnitId: String
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)

    abstract fun show(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            NoAd.post { loadCallback.onAdFailedToLoad(NoAd.error()) }
        }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
