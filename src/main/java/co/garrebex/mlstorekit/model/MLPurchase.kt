package co.garrebex.mlstorekit.model

import com.android.billingclient.api.Purchase
import kotlinx.serialization.Serializable

/**
 * A Play Billing purchase in storable form: the purchase JSON and its signature, from which the
 * Purchase is built again.
 */
@Serializable
data class MLPurchase(
    val originalJson: String,
    val signature: String
) {
    constructor(purchase: Purchase) : this(purchase.originalJson, purchase.signature)

    fun toPurchase(): Purchase = Purchase(originalJson, signature)
}
