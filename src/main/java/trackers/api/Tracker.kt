package trackers.api

import android.content.Context
import events.AnalyticsEvent
import tracking.AdRevenueData

/**
 * One analytics SDK behind AnalyticsLogger. initialize starts the SDK; it runs once the
 * advertising id is known (AnalyticsLogger.flush).
 */
interface Tracker {
    fun isEnabled(): Boolean

    fun initialize(context: Context)

    fun setAdvertisingId(advertisingId: String)

    fun logEvent(event: AnalyticsEvent)

    fun logRevenue(data: AdRevenueData)
}

/**
 * A tracker that attributes installs and purchases; the Firebase app instance id is passed on
 * to Qonversion while one is enabled.
 */
interface AttributionTracker : Tracker
