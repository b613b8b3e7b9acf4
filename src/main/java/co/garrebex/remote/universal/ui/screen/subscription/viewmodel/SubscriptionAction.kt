/*
 * Closed set of requests the subscription screen can send: buy a package, switch to a package,
 * restore purchases, or set a brand name.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel

import android.app.Activity
import unnamed.SubscriptionPackage

sealed class SubscriptionAction {
    class ChangePurchase(val subscriptionPackage: SubscriptionPackage, val activity: Activity) :
        SubscriptionAction()

    class Purchase(val subscriptionPackage: SubscriptionPackage, val activity: Activity) :
        SubscriptionAction()

    /**
     * Restore carries no data, so a single shared object serves every use.
     */
    object Restore : SubscriptionAction()
    class SetBrandName(val brandName: String?) : SubscriptionAction()
}
