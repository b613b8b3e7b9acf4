package trackers

import adjust.ActivityTracker
import adjust.AdjustConfig

/**
 * What the trackers are created with: appToken is the Qonversion project key, adjustConfig the
 * Adjust app and event tokens, registerActivityTracker hands an ActivityTracker to the app's
 * activity lifecycle. enabled is passed through from AnalyticsLogger.initialize (the app passes
 * false); no tracker reads it.
 */
class AnalyticsConfig(
    val appToken: String,
    val adjustConfig: AdjustConfig,
    val enabled: Boolean,
    val registerActivityTracker: (ActivityTracker) -> Unit,
)
