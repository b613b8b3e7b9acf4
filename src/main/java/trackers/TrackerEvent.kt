package trackers

import events.AnalyticsEvent

/**
 * An event as one tracker handled it.
 */
data class TrackerEvent(
    val tracker: String,
    val event: AnalyticsEvent,
)
