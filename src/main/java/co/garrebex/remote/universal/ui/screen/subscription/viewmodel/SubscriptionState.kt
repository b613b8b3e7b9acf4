/*
 * Holds the subscription screen's package lists, last purchase and intro benefit text, and works
 * out filtered views of them each time they are read. The four management getters drop any package
 * whose product id matches the first product of the first purchase in pastPurchase. The
 * limit-usage getter reads the remote dialog limit config when it is accessed, so its result can
 * change while this state stays the same.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel

import co.garrebex.mlstorekit.model.PassPurchase
import co.garrebex.remote.universal.data.remoteConfig.DialogLimitItem
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import unnamed.SubscriptionPackage

data class SubscriptionState(
    val newSubPackages : List<SubscriptionPackage> = emptyList(),
    val newSubPackagesV2 : List<SubscriptionPackage> = emptyList(),
    val introSubPackage : List<SubscriptionPackage> = emptyList(),
    val introSubPackageV2 : List<SubscriptionPackage> = emptyList(),
    var pastPurchase : PassPurchase? = null,
    val isNotFirstOpen : Boolean = false,
    val brandName : String? = null,
    val listBenefitIntroSubs : List<String> = mutableListOf(),
    val listBenefitIntroSubsV2 : List<String> = mutableListOf()
) {

    // First new subscription package whose product is active in the remote limit dialog config
    val filterItemLimitUsage : SubscriptionPackage? get() {
        val list = newSubPackages.toList()
        // A null subItems list returns null here, and an empty one returns null on the next line.
        var remoteSub : List<DialogLimitItem> = RemoteConfigService.dialogLimit.subItems ?: return null
        if (remoteSub.isEmpty()) return null

        // Only entries whose isActive equals true are kept, so if none are active the result is
        // null.
        remoteSub = remoteSub.filter { it.isActive == true }.toMutableList()

        return list
            .filter { item -> remoteSub.any { it.productId == item.storagePackage.productId } }
            .firstOrNull()
    }

    val managementIntroSubsPackage: List<SubscriptionPackage> get() {
        val introSubFilter = introSubPackage.toList()
        val purchase = this.pastPurchase
        // If the first purchase's first product equals an intro package's id, that package is left
        // out; with no purchase, every package with a non-null product id stays.
        return introSubFilter.filter { it.storagePackage.productId != purchase?.purchases?.firstOrNull()?.products?.firstOrNull() }
    }

    val managementNewSubsPackage: List<SubscriptionPackage> get() {
        val newSubFilter = newSubPackages.toList()
        val purchase = this.pastPurchase
        return newSubFilter.filter { it.storagePackage.productId != purchase?.purchases?.firstOrNull()?.products?.firstOrNull() }
    }

    val managementIntroSubsPackageV2: List<SubscriptionPackage> get() {
        val introSubFilter = introSubPackageV2.toList()
        val purchase = this.pastPurchase
        return introSubFilter.filter { it.storagePackage.productId != purchase?.purchases?.firstOrNull()?.products?.firstOrNull() }
    }

    val managementNewSubsPackageV2: List<SubscriptionPackage> get() {
        val newSubFilter = newSubPackagesV2.toList()
        val purchase = this.pastPurchase
        return newSubFilter.filter { it.storagePackage.productId != purchase?.purchases?.firstOrNull()?.products?.firstOrNull() }
    }
}
