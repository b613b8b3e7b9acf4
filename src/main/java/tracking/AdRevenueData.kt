package tracking

/**
 * One paid ad impression as the trackers report it; adType holds the ad source ("admob").
 */
data class AdRevenueData(
    val adType: String,
    val revenue: Double,
    val currencyCode: String,
    val adUnitId: String,
    val precision: String?,
    val networkName: String?,
)
