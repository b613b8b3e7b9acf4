package adjust

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustEvent
import events.AnalyticsEvent
import trackers.AnalyticsConfig
import trackers.api.AttributionTracker
import tracking.AdRevenueData
import com.adjust.sdk.AdjustConfig as SdkAdjustConfig

/**
 * Adjust: an event is sent only when eventTokens holds a non-empty token for its name. Enabled
 * only with an app token.
 */
class AdjustTracker(private val options: AnalyticsConfig) : AttributionTracker {
    val eventTokens: MutableMap<String, String> = mutableMapOf<String, String>().apply {
        // Remote config leaves a missing token null, whatever the map's type says.
        options.adjustConfig.eventTokens.forEach { (name, token) ->
            (token as Any?)?.let { put(name, it.toString()) }
        }
    }

    override fun isEnabled(): Boolean = options.adjustConfig.appToken.isNotEmpty()

    override fun initialize(context: Context) {
        if (!isEnabled()) return
        Adjust.onCreate(
            SdkAdjustConfig(
                context.applicationContext,
                options.adjustConfig.appToken,
                SdkAdjustConfig.ENVIRONMENT_PRODUCTION
            )
        )
        options.registerActivityTracker(ActivityTracker())
    }

    override fun setAdvertisingId(advertisingId: String) {}

    override fun logEvent(event: AnalyticsEvent) {
        val token = eventTokens[event.type]?.takeIf { it.isNotEmpty() } ?: return
        val adjustEvent = AdjustEvent(token)
        event.props?.forEach { (key, value) ->
            if (value != null) adjustEvent.addCallbackParameter(key, value.toString())
        }
        Adjust.trackEvent(adjustEvent)
    }

    override fun logRevenue(data: AdRevenueData) {
        val revenue = AdjustAdRevenue(SdkAdjustConfig.AD_REVENUE_ADMOB)
        revenue.setRevenue(data.revenue, data.currencyCode)
        revenue.setAdRevenueNetwork(data.networkName)
        revenue.setAdRevenueUnit(data.adUnitId)
        Adjust.trackAdRevenue(revenue)
    }
}
