package analytics

import adjust.ActivityTracker
import adjust.AdjustConfig
import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import events.AnalyticsEvent
import kotlinx.serialization.json.Json
import timber.log.Timber
import trackers.AnalyticsConfig
import trackers.api.Tracker
import tracking.PurchasePlugin

/**
 * Sends the app's events to its trackers (Firebase Analytics, Facebook App Events, Adjust,
 * Qonversion); before initialize has set them up, straight to Firebase and Facebook.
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

    /**
     * The trackers initialize created, in the order of its providers.
     */
    val trackers = mutableListOf<Tracker>()

    /**
     * Whether each tracker's SDK has been started by flush.
     */
    val trackerStates = mutableMapOf<Tracker, Boolean>()

    /**
     * Device and app version details, filled by DeviceInfoCollector.
     */
    val deviceInfo = mutableMapOf<String, String>()

    /**
     * Set by AdvertisingIdFetcher; null when the id could not be read.
     */
    var advertisingId: String? = null

    /**
     * Purchase trackers run by AnalyticHelper on each purchase; none is added yet.
     */
    val plugins = mutableListOf<PurchasePlugin>()

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Creates one tracker per provider, replacing any earlier ones; their SDKs start in flush.
     * appToken is the Qonversion key, config the Adjust tokens, callback registers Adjust's
     * ActivityTracker.
     */
    fun initialize(
        context: Context,
        appToken: String,
        config: AdjustConfig,
        enabled: Boolean,
        events: List<AnalyticsProvider>,
        callback: (ActivityTracker) -> Unit,
    ) {
        init(context)
        val options = AnalyticsConfig(appToken, config, enabled, callback)
        trackers.clear()
        trackerStates.clear()
        events.forEach { provider ->
            val tracker = provider.createTracker(options)
            trackers.add(tracker)
            trackerStates[tracker] = false
        }
    }

    /**
     * Starts the SDKs of the trackers not started yet. A tracker that fails stays not started.
     */
    suspend fun flush() {
        val context = appContext ?: return
        try {
            AnalyticsFlushJob(context).flush()
            trackerStates.keys.forEach { trackerStates[it] = true }
        } catch (e: Exception) {
            Timber.tag("MLAnalysis").e(e)
        }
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
     * Each tracker or SDK is called on its own, so one that fails does not stop the others.
     */
    fun logEvent(event: AnalyticsEvent) {
        val context = appContext ?: return initCallback()
        if (trackers.isNotEmpty()) {
            for (tracker in trackers) {
                try {
                    if (tracker.isEnabled()) tracker.logEvent(event)
                } catch (e: Exception) {
                    Timber.tag("MLAnalysis").e(e)
                }
            }
            return
        }
        val params = paramsOf(event)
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

    /**
     * Whole numbers go as long, other numbers as double, the rest as text; nulls are left out.
     */
    fun paramsOf(event: AnalyticsEvent): Bundle {
        val params = Bundle()
        event.props?.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is Int, is Long -> params.putLong(key, (value as Number).toLong())
                is Number -> params.putDouble(key, value.toDouble())
                else -> params.putString(key, value.toString())
            }
        }
        return params
    }
}
