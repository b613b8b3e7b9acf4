/*
 * Holds one snapshot of billing state: the premium flag, each group of subscription packages and
 * any pass purchase.
 */
package co.garrebex.remote.universal.data.global

import co.garrebex.mlstorekit.model.PassPurchase

import unnamed.SubscriptionPackage

data class StorekitState(
    @get:JvmName("getIsPremium") val isPremium: Boolean,
    val introSubscriptionPackages: List<SubscriptionPackage>,
    val introSubscriptionPackagesV2: List<SubscriptionPackage>,
    val newSubscriptionPackage: List<SubscriptionPackage>,
    val newSubscriptionPackageV2: List<SubscriptionPackage>,
    val purchased: PassPurchase?,
    val offerPackages: List<SubscriptionPackage>,
) {
    /**
     * The property's getter is renamed to getIsPremium so its JVM signature does not clash with
     * this function of the same name.
     */
    fun isPremium(): Boolean = isPremium
}
