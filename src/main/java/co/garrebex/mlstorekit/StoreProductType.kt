package co.garrebex.mlstorekit

/**
 * SUBSCRIPTION for Play Billing SUBS products, ONETIME for INAPP products.
 */
enum class StoreProductType {
    SUBSCRIPTION, ONETIME
}
