package trackers

import android.content.Context
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.QonversionConfig
import com.qonversion.android.sdk.dto.QLaunchMode
import com.qonversion.android.sdk.dto.properties.QUserPropertyKey
import events.AnalyticsEvent
import trackers.api.AttributionTracker
import tracking.AdRevenueData

/**
 * Qonversion in analytics mode, keyed by the config's appToken; enabled only with a key.
 * Qonversion takes no custom events or ad revenue.
 */
class QonversionTracker(private val options: AnalyticsConfig) : AttributionTracker {
    override fun isEnabled(): Boolean = options.appToken.isNotEmpty()

    override fun initialize(context: Context) {
        if (!isEnabled()) return
        Qonversion.initialize(
            QonversionConfig.Builder(context.applicationContext, options.appToken, QLaunchMode.Analytics).build()
        )
    }

    override fun setAdvertisingId(advertisingId: String) {
        if (!isEnabled()) return
        Qonversion.shared.setUserProperty(QUserPropertyKey.AdvertisingId, advertisingId)
    }

    override fun logEvent(event: AnalyticsEvent) {}

    override fun logRevenue(data: AdRevenueData) {}
}
