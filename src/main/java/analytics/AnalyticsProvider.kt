/*
 * Builds the tracker for each provider; FIREBASE ignores the options, while the other three
 * require non-null options and throw NullPointerException when given null.
 */
package analytics

import trackers.AnalyticsConfig
import trackers.AdjustTracker
import trackers.FacebookTracker
import trackers.FirebaseTracker
import trackers.QonversionTracker
import trackers.api.Tracker

enum class AnalyticsProvider {
    FIREBASE,
    QON_VERSION,
    FACEBOOK,
    ADJUST;

    fun createTracker(options: AnalyticsConfig?): Tracker {
        return when (this) {
            FIREBASE -> FirebaseTracker()
            QON_VERSION -> QonversionTracker(options!!)
            FACEBOOK -> FacebookTracker(options!!)
            ADJUST -> AdjustTracker(options!!)
        }
    }
}
