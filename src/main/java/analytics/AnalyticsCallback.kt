/*
 * Function objects passed as callbacks: the instance-ID callback records the Firebase app instance
 * ID as a Qonversion user property, while the token and tracker-event callbacks take no action on
 * their input. LenientJsonConfig sets a JSON builder to skip unknown keys and accept non-strict
 * syntax.
 */
package analytics

import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.dto.properties.QUserPropertyKey
import kotlinx.serialization.json.JsonBuilder
import trackers.TrackerEvent
import trackers.api.AttributionTracker

class FirebaseAppInstanceIdCallback : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (p1 != null) {
            for (tracker in AnalyticsLogger.trackers) {
                // The property is set once per enabled attribution tracker, so two such trackers
                // set the same value twice; a null ID sets nothing.
                if (tracker is AttributionTracker && tracker.isEnabled()) {
                    Qonversion.shared
                      .setUserProperty(
                        QUserPropertyKey.FirebaseAppInstanceId,
                        p1
                      )
                }
            }
        }
    }
}

class MessagingTokenCallback : Function1<String, Unit> {
    override fun invoke(p1: String) {
        for (tracker in AnalyticsLogger.trackers) {
            if (tracker is AttributionTracker && tracker.isEnabled()) {
            }
        }
    }
}

class TrackerCallback : Function1<TrackerEvent, Unit> {
    override fun invoke(p1: TrackerEvent) {
        // Ignores the event
    }
}

class LenientJsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(p1: JsonBuilder) {
        p1.apply {
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
}
