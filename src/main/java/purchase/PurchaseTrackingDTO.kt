package purchase

import kotlinx.serialization.Serializable

/**
 * Where a purchase started and what was offered; sent as the props of the purchase events, so
 * the property names are the event keys.
 */
@Serializable
data class PurchaseTrackingDTO(
    val screen_name: String? = null,
    val source_name: String? = null,
    val price_amount: Double? = null,
    val package_price: Double? = null,
    val price_currency_code: String? = null,
    val package_id: String? = null,
    val trialDays: Int? = null,
)
