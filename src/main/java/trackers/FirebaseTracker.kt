package trackers

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import events.AnalyticsEvent
import trackers.api.Tracker
import tracking.AdRevenueData

/**
 * Firebase Analytics; the SDK starts with the Firebase app, so initialize has nothing to do.
 */
class FirebaseTracker : Tracker {
    override fun isEnabled(): Boolean = true

    override fun initialize(context: Context) {}

    override fun setAdvertisingId(advertisingId: String) {}

    override fun logEvent(event: AnalyticsEvent) {
        val context = AnalyticsLogger.appContext ?: return
        FirebaseAnalytics.getInstance(context).logEvent(event.type, AnalyticsLogger.paramsOf(event))
    }

    /**
     * Sent as Firebase's ad_impression event, with the revenue as its value.
     */
    override fun logRevenue(data: AdRevenueData) {
        val context = AnalyticsLogger.appContext ?: return
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.AD_PLATFORM, data.adType)
            putString(FirebaseAnalytics.Param.AD_SOURCE, data.networkName)
            putString(FirebaseAnalytics.Param.AD_UNIT_NAME, data.adUnitId)
            putString(FirebaseAnalytics.Param.CURRENCY, data.currencyCode)
            putDouble(FirebaseAnalytics.Param.VALUE, data.revenue)
        }
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params)
    }
}
