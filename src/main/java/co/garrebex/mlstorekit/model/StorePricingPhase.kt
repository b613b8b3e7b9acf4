package co.garrebex.mlstorekit.model

/**
 * One pricing phase of a subscription offer; billingPeriod is an ISO 8601 period such as P1W.
 */
class StorePricingPhase(
    val formattedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val billingPeriod: String
)
