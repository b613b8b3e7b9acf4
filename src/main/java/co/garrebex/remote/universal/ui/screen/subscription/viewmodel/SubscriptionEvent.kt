/*
 * Closed set of screen updates, each a data class with value equality, carrying subscription
 * package lists, benefit texts, or a brand name.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel

import unnamed.SubscriptionPackage

sealed class SubscriptionEvent {
    data class UpdateSubPackages(val newSubPackages: List<SubscriptionPackage>, val newSubPackagesV2: List<SubscriptionPackage>) : SubscriptionEvent()
    data class UpdateBenefit(val isNotFirstOpen: Boolean, val listBenefitIntroSubs: List<String>, val listBenefitIntroSubsV2: List<String>) : SubscriptionEvent()
    /**
     * The brand name may be null, the same as the nullable value SetBrandName accepts.
     */
    data class UpdateBrandName(val brandName: String?) : SubscriptionEvent()
}
