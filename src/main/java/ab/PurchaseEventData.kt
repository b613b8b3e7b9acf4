package ab

/**
 * A finished store purchase as the purchase-success event reports it; purchaseToken carries the
 * purchase JSON.
 */
data class PurchaseEventData(
    val signature: String,
    val purchaseToken: String,
    val revenue: Double,
    val currency: String,
    val price: String,
    val productId: String,
    val isSubscription: Boolean
)
