package trackers

import analytics.AnalyticsLogger
import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import events.AnalyticsEvent
import timber.log.Timber
import trackers.api.Tracker
import tracking.AdRevenueData

/**
 * Facebook App Events. The SDK reads its app id from the manifest; without one it does not
 * start, and its events are dropped.
 */
class FacebookTracker(private val options: AnalyticsConfig) : Tracker {
    override fun isEnabled(): Boolean = true

    override fun initialize(context: Context) {
        try {
            FacebookSdk.sdkInitialize(context.applicationContext)
            AppEventsLogger.activateApp(context.applicationContext as Application)
        } catch (e: Exception) {
            Timber.tag("MLAnalysis").e(e)
        }
    }

    override fun setAdvertisingId(advertisingId: String) {}

    override fun logEvent(event: AnalyticsEvent) {
        val context = AnalyticsLogger.appContext ?: return
        AppEventsLogger.newLogger(context).logEvent(event.type, AnalyticsLogger.paramsOf(event))
    }

    override fun logRevenue(data: AdRevenueData) {
        val context = AnalyticsLogger.appContext ?: return
        val params = android.os.Bundle().apply {
            putString(AppEventsConstants.EVENT_PARAM_CURRENCY, data.currencyCode)
        }
        AppEventsLogger.newLogger(context)
            .logEvent(AppEventsConstants.EVENT_NAME_AD_IMPRESSION, data.revenue, params)
    }
}
