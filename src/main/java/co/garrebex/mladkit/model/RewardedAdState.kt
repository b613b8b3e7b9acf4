package co.garrebex.mladkit.model

import co.garrebex.mladkit_core.model.AdState
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdState : AdState() {
    var ad: RewardedAd? = null

    override fun toString(): String = "RewardedAdState(ad=$ad) ${super.toString()}"
}
