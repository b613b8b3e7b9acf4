/*
 * Read-only record of one subscription offer, in which only offerId may be null.
 */
package co.garrebex.mlstorekit.model

class StoreSubscriptionOfferDetails(
    val basePlanId: String,
    val offerId: String?,
    val offerToken: String,
    val pricingPhases: List<StorePricingPhase>,
    val offerTags: List<String>
)
