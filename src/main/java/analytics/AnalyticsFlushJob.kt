/*
 * Initializes each tracker whose entry in AnalyticsLogger.trackerStates is anything other than
 * true, such as false.
 */
package analytics

import android.content.Context

class AnalyticsFlushJob(private val context: Context) {
    suspend fun flush() {
        for (tracker in AnalyticsLogger.trackerStates.keys) {
            if (AnalyticsLogger.trackerStates[tracker] != true) {
                tracker.initialize(context)
            }
        }
    }
}
