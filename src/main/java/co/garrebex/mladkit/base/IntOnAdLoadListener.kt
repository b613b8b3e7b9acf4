package co.garrebex.mladkit.base

import com.google.android.gms.ads.LoadAdError

/**
 * Told the outcome of one IAdLoader.load call: the loaded ad object, or the load error.
 */
interface IntOnAdLoadListener {
    fun onAdLoadSuccess(ad: Any)

    fun onAdFailToLoad(error: LoadAdError)
}
