package analytics

import android.content.Context
import events.AnalyticsEvent
import trackers.api.Tracker
import tracking.AdRevenueData

/** A tracker for tests: keeps the events the analytics logger hands it. */
class RecordingTracker : Tracker {
    val events = mutableListOf<AnalyticsEvent>()
    override fun isEnabled() = true
    override fun initialize(context: Context) {}
    override fun setAdvertisingId(advertisingId: String) {}
    override fun logEvent(event: AnalyticsEvent) {
        events += event
    }
    override fun logRevenue(data: AdRevenueData) {}
}
