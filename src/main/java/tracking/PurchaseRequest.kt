package tracking

/**
 * A store purchase to track: receipt is the purchase JSON, read for its purchase token when
 * needsVerification is set.
 */
data class PurchaseRequest(
    val productId: String,
    val price: String,
    val currencyCode: String,
    val receipt: String,
    val needsVerification: Boolean,
)

/**
 * Tracks purchases beside the events; AnalyticsLogger.plugins holds them.
 */
interface PurchasePlugin {
    val isEnabled: Boolean

    fun track(request: PurchaseRequest)
}
