package co.garrebex.mladkit_core.listener

import android.util.Log
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType

/**
 * Receives the ad kit's revenue and ad events; the app overrides both to forward them to its
 * analytics. The base methods only log.
 */
open class TrackingAdListener {
    open fun onAdRevenue(
        adType: AdType,
        adSource: AdSource,
        adUnitId: String,
        revenue: Double,
        currencyCode: String,
        precision: String? = null,
        networkName: String? = null,
        placement: String? = null,
    ) {
        Log.i("MLAdKit", "onAdRevenue $adType ${adSource.source} $adUnitId $revenue $currencyCode")
    }

    open fun trackingEventAd(event: String, adType: AdType, adSource: AdSource, adUnitId: String) {
        Log.i("MLAdKit", "trackingEventAd $event ${adSource.source} $adUnitId")
    }
}
