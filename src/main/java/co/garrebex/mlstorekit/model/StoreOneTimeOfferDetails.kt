package co.garrebex.mlstorekit.model

/**
 * The price of a one-time (INAPP) product.
 */
class StoreOneTimeOfferDetails(
    val formattedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)
