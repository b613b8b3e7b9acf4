package co.garrebex.mlstorekit

import android.app.Activity
import co.garrebex.mlstorekit.model.MLPurchase
import co.garrebex.mlstorekit.model.PassPurchase
import co.garrebex.mlstorekit.model.StoreProduct
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

/**
 * The store kit the app talks to; MLStoreKitImpl runs it on Play Billing.
 */
interface MLStoreKit {
    suspend fun init(listener: MLStoreKitPurchaseListener)

    suspend fun retryInit()

    suspend fun queryProducts(subscriptionIds: List<String>, oneTimeIds: List<String>): List<StoreProduct>

    fun getAllProducts(): List<StoreProduct>

    suspend fun makePurchase(activity: Activity, productId: String, obfuscatedAccountId: String)

    suspend fun changePurchase(activity: Activity, productId: String)

    suspend fun consumePurchase(purchase: Purchase): Boolean

    suspend fun queryPastPurchases(): List<PassPurchase>

    fun getLocalPastPurchases(): Flow<List<Purchase>>

    suspend fun validatePurchase(purchase: MLPurchase, productType: StoreProductType): Boolean

    /**
     * True when the store holds at least one purchase of either product type.
     */
    suspend fun restorePurchases(): Boolean
}
