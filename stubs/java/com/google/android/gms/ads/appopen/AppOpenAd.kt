// Stands in for com.google.android.gms.ads.appopen (Google Mobile Ads SDK, not served).
// No ad is served: load reports onAdFailedToLoad.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.NoAd
import com.google.android.gms.ads.OnPaidEventListener

abstract class AppOpenAd {
    abstract val adUnitId: String
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)

    abstract fun show(activity: Activity)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: AppOpenAdLoadCallback) {
            NoAd.post { loadCallback.onAdFailedToLoad(NoAd.error()) }
        }
    }
}
