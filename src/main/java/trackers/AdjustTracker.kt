package trackers

/**
 * AnalyticsProvider.ADJUST creates the one Adjust tracker, adjust.AdjustTracker.
 */
typealias AdjustTracker = adjust.AdjustTracker
