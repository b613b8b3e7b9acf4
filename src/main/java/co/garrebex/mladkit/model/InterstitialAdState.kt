package co.garrebex.mladkit.model

import co.garrebex.mladkit_core.model.AdState
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdState : AdState() {
    var ad: InterstitialAd? = null

    override fun toString(): String = "InterstitialAdState(ad=$ad) ${super.toString()}"
}
