/*
 * Base class for ad lifecycle callbacks, each tagged with ad type, source and unit id. Every
 * method defaults to doing nothing, so subclasses override only the events they need.
 */
package co.garrebex.mladkit.model

import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError

abstract class AdmobAdListener {

    open fun onAdLoaded(adType: AdType, adSource: AdSource, adUnitId: String) {}

    open fun onAdImpression(adType: AdType, adSource: AdSource, adUnitId: String) {}

    open fun onAdFailedToLoad(
        adType: AdType,
        adSource: AdSource,
        adUnitId: String,
        error: LoadAdError
    ) {
    }

    open fun onAdOpened(adType: AdType, adSource: AdSource, adUnitId: String) {}

    open fun onAdClicked(adType: AdType, adSource: AdSource, adUnitId: String) {}

    /**
     * Receives the AdValue passed to the ad's paid-event callback.
     */
    open fun onPaidEvent(
        adType: AdType,
        adSource: AdSource,
        adUnitId: String,
        adValue: AdValue
    ) {
    }

    open fun onAdClosed(adType: AdType, adSource: AdSource, adUnitId: String) {}
}
