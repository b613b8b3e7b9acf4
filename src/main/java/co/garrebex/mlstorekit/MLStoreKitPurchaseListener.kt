package co.garrebex.mlstorekit

import com.android.billingclient.api.Purchase

/**
 * Callbacks from the store kit: billing connection, purchase result and user cancel.
 */
interface MLStoreKitPurchaseListener {
    fun onStoreBillingConnected(status: MLStoreKitStatus)

    fun onStoreKitFailure(status: MLStoreKitStatus)

    fun onPurchaseSuccess(purchase: Purchase)

    fun onPurchaseFailure()

    fun onUserCancelled()
}
