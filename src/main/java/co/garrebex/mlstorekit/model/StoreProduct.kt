/*
 * Immutable record of one store product, where identifying text fields default to empty, and the
 * type, subscription offers and optional one-time offer must be supplied.
 */
package co.garrebex.mlstorekit.model

import androidx.annotation.Keep
import co.garrebex.mlstorekit.StoreProductType

@Keep
class StoreProduct(
    val name: String = "",
    val productType: StoreProductType,
    val productId: String = "",
    val title: String = "",
    val description: String = "",
    val subscriptionOfferDetails: List<StoreSubscriptionOfferDetails>,
    val oneTimeOfferDetails: StoreOneTimeOfferDetails?
)
