package analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import events.AnalyticsEvent
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Sends the app's events to Firebase Analytics and Facebook App Events.
 */
object AnalyticsLogger {
    /**
     * Set by init. While it is null, events are dropped and initCallback is run instead.
     */
    var appContext: Context? = null

    /**
     * Set by AppInitializer so that the logger can be initialised again where it has no context.
     */
    var initCallback: () -> Unit = {}

    /**
     * Passed to the store with each purchase; nothing sets it yet, so purchases pass "".
     */
    var referrer: String? = null

    /**
     * Skips unknown keys and accepts non-strict input.
     */
    val jsonCodec = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Logs a screen view: name is the screen's name, screen its class.
     */
    fun logEvent(name: String, screen: String) {
        logEvent(
            AnalyticsEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                mapOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to name,
                    FirebaseAnalytics.Param.SCREEN_CLASS to screen
                )
            )
        )
    }

    /**
     * Each SDK is called on its own, so one that fails does not stop the other.
     */
    fun logEvent(event: AnalyticsEvent) {
        val context = appContext ?: return initCallback()
        // Whole numbers go as long, other numbers as double, the rest as text; nulls are left out.
        val params = Bundle()
        event.props?.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is Int, is Long -> params.putLong(key, (value as Number).toLong())
                is Number -> params.putDouble(key, value.toDouble())
                else -> params.putString(key, value.toString())
            }
        }
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event.type, params)
        } catch (e: Exception) {
            Timber.tag("MLAnalysis").e(e)
        }
        try {
            AppEventsLogger.newLogger(context).logEvent(event.type, params)
        } catch (e: Exception) {
            Timber.tag("MLAnalysis").e(e)
        }
    }
}
