/*
 * Wraps the Play Billing client behind the MLStoreKit interface. init stores the listener, empties
 * the product cache and starts the connection. When setup succeeds, status is marked ready and
 * queryPastPurchases runs in the background; it acknowledges past purchases and saves them to
 * storage. queryProducts fills an in-memory set of ProductDetails that makePurchase and
 * changePurchase look up by id, so it must run first or those calls throw PurchaseException.
 * Purchase results reach purchasesUpdatedListener, which acknowledges them on an IO coroutine and
 * reports to the listener on the main thread.
 */
package co.garrebex.mlstorekit.playstore

import android.app.Activity
import android.content.Context

import co.garrebex.mlstorekit.MLStoreKit
import co.garrebex.mlstorekit.MLStoreKitPurchaseListener
import co.garrebex.mlstorekit.MLStoreKitStatus
import co.garrebex.mlstorekit.StoreProductType
import co.garrebex.mlstorekit.model.MLPurchase
import co.garrebex.mlstorekit.model.PassPurchase
import co.garrebex.mlstorekit.model.PurchaseException
import co.garrebex.mlstorekit.model.StoreProduct
import co.garrebex.mlstorekit.model.storage.MLStoreKitStorage
import co.garrebex.mlstorekit.model.toStoreProduct

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import timber.log.Timber

class MLStoreKitImpl(private val context: Context) : MLStoreKit {
    companion object {
        private const val TAG = "MLStoreKit"
    }

    /**
     * Shared by the callbacks. connectionListener sets errorMsg or marks it ready, and retryInit
     * reads isValid to choose between refreshing purchases and reconnecting.
     */
    val status: MLStoreKitStatus = MLStoreKitStatus()
    /**
     * Coroutines started from billing callbacks run here on the IO dispatcher. The purchase path
     * switches to Main only for its listener calls.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Set by init and null before it. Until then the safe calls make every callback only log.
     */
    private var listener: MLStoreKitPurchaseListener? = null

    private val connectionListener = object : BillingClientStateListener {
        // Records the error and notifies the listener but does not reconnect. Reconnecting happens
        // only through init or retryInit.
        override fun onBillingServiceDisconnected() {
            Timber.tag(TAG).e("Disconnected!")
            status.errorMsg = "Lose connection to billing services"
            listener?.onStoreKitFailure(status)
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // On OK the listener hears onStoreBillingConnected before the background past-purchase
            // query starts. Each successful connection therefore refreshes the stored purchases.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Timber.tag(TAG).e("Setup successfully")
                status.setReadyToUse()
                listener?.onStoreBillingConnected(status)
                coroutineScope.launch {
                    queryPastPurchases()
                }
            } else {
                Timber.tag(TAG).e("Failed to setup")
                status.errorMsg = "Failed to setup billing services"
                listener?.onStoreKitFailure(status)
            }
        }
    }

    /**
     * Registered on billingClient when it is built, so it receives the outcome of every
     * launchBillingFlow call from makePurchase and changePurchase.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK result with a null or empty list produces no listener callback at all.
                if (!list.isNullOrEmpty()) {
                    coroutineScope.launch {
                        list.forEach { purchase ->
                            Timber.tag(TAG).d("$purchase")
                            // Runs for every unacknowledged purchase before its state is checked.
                            // The Boolean it returns is not used here.
                            if (!purchase.isAcknowledged) {
                                acknowledgePurchase(purchase.purchaseToken)
                            }
                            // Only PURCHASED entries reach the listener; pending ones get no
                            // callback from this branch. isSuccess is true when the purchase was
                            // already acknowledged on arrival. Otherwise it is the outcome of the
                            // acknowledge call made by handlePurchase.
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                val isSuccess = handlePurchase(purchase)
                                withContext(Dispatchers.Main) {
                                    if (isSuccess) listener?.onPurchaseSuccess(purchase)
                                    else listener?.onPurchaseFailure()
                                }
                            }
                        }
                    }
                }
            }

            // Cancellation maps to onUserCancelled. Every other non-OK code is logged and mapped
            // to onPurchaseFailure.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Timber.tag(TAG).e("User canceled the billing flow")
                listener?.onUserCancelled()
            }

            else -> {
                Timber.tag(TAG).i("Purchase failed with response code ${billingResult.responseCode}")
                listener?.onPurchaseFailure()
            }
        }
    }
    /**
     * Filled by queryProducts, emptied by init. makePurchase, changePurchase and getAllProducts
     * read from it.
     */
    private val _productDetailSet: MutableSet<ProductDetails> = mutableSetOf()
    private val storage = MLStoreKitStorage(context)
    /**
     * enablePendingPurchases allows pending transactions. Those only reach the listener once they
     * arrive here as PURCHASED.
     */
    internal val billingClient = BillingClient.newBuilder(context)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * True only for an OK response code. Any other code gives false and leaves the handling to the
     * caller.
     */
    private suspend fun acknowledgePurchase(purchaseToken: String): Boolean {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
        val ackPurchaseResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
        }
        return ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * An already acknowledged purchase counts as success without another billing call.
     */
    private suspend fun handlePurchase(purchase: Purchase): Boolean {
        return if (!purchase.isAcknowledged) {
            acknowledgePurchase(purchase.purchaseToken)
        } else true // Already done
    }

    override suspend fun makePurchase(
        activity: Activity,
        productID: String,
        obfuscatedAccountId: String
    ) {
        val productDetails = _productDetailSet.firstOrNull { it.productId == productID }
            ?: throw PurchaseException("$productID not found or function queryProducts wasn't called")
        // A subscription uses the token of its first offer. One-time products have no token. A
        // subscription with no offers leaves the token unset.
        val offerToken = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
        } else null
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        offerToken?.let { productDetailsParamsBuilder.setOfferToken(it) }

        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParamsBuilder.build()))
            .setObfuscatedAccountId(obfuscatedAccountId)
            .build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * Replaces the current subscription with newProductId. If no subscription purchase exists, it
     * throws before looking at the product cache. With several subscriptions, only the first
     * returned purchase token is replaced.
     */
    override suspend fun changePurchase(activity: Activity, newProductId: String) {
        withContext(Dispatchers.IO) {
            val queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            val result = billingClient.queryPurchasesAsync(queryParams)
            if (result.purchasesList.isEmpty()) {
                throw PurchaseException("Old purchase not found to process")
            }
            val newProductDetails =
                _productDetailSet.firstOrNull { it.productId == newProductId }
                    ?: throw PurchaseException("$newProductId not found or function queryProducts wasn't called")
            val offerToken = if (newProductDetails.productType == BillingClient.ProductType.SUBS) {
                newProductDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
            } else null
            val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(newProductDetails)
            offerToken?.let { productDetailsParamsBuilder.setOfferToken(it) }
            // WITH_TIME_PRORATION is applied to the switch from the old token to the new product.
            // The offer token is chosen the same way as in makePurchase.
            val flowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(
                    listOf(productDetailsParamsBuilder.build())
                ).setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(result.purchasesList.first().purchaseToken)
                        .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                        .build()
                ).build()
            billingClient.launchBillingFlow(activity, flowParams)
        }
    }

    /**
     * Consuming a one-time purchase lets it be bought again. Returns true only when the consume
     * call reports OK.
     */
    override suspend fun consumePurchase(purchase: Purchase): Boolean {
        val consumePurchaseParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val consumeResult = billingClient.consumePurchase(consumePurchaseParams)
        return consumeResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Reflects only what queryProducts has cached, so the list is empty after init until
     * queryProducts runs again.
     */
    override fun getAllProducts(): List<StoreProduct> =
        _productDetailSet.map { it.toStoreProduct() }

    /**
     * The flow comes from storage, which queryPastPurchases updates.
     */
    override fun getLocalPastPurchases(): Flow<List<Purchase>> =
        storage.pastPurchases

    /**
     * Clearing the cache means queryProducts must be called again after every init. The connection
     * result arrives through connectionListener, not through this call.
     */
    override suspend fun init(listener: MLStoreKitPurchaseListener) {
        this.listener = listener
        _productDetailSet.clear()
        billingClient.startConnection(connectionListener)
    }

    /**
     * Queries subscriptions and then one-time purchases, one after the other.
     * storage.setPastPurchases is called once per type in that same order. Acknowledgement results
     * are ignored, so the purchases are returned and stored even if acknowledging fails.
     */
    override suspend fun queryPastPurchases(): List<PassPurchase> {
        val subQueryParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val iapQueryParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()

        val purchaseResultSub =
            withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(subQueryParams)
            }
        val purchaseResultIap =
            withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(iapQueryParams)
            }

        val result = listOf(
            PassPurchase(StoreProductType.SUBSCRIPTION, purchaseResultSub.purchasesList),
            PassPurchase(StoreProductType.ONETIME, purchaseResultIap.purchasesList)
        )

        result.forEach {
            it.purchases.forEach { purchase ->
                if (!purchase.isAcknowledged)
                    acknowledgePurchase(purchase.purchaseToken)
            }

            storage.setPastPurchases(it.purchases)
        }

        return result
    }

    override suspend fun validatePurchase(
        purchase: MLPurchase,
        productType: StoreProductType
    ): Boolean = true

    /**
     * True when either type has at least one purchase; subscriptions are checked first because of
     * the list order. For example, no subscriptions and one one-time purchase logs ONETIME with
     * that purchase's JSON and returns true.
     */
    override suspend fun restorePurchases(): Boolean {
        val actualPurchase =
            queryPastPurchases().firstOrNull { purchase -> purchase.purchases.isNotEmpty() }
        if (actualPurchase != null) Timber.tag(TAG).d("${actualPurchase.productType}: ${actualPurchase.purchases.first().originalJson}")
        else Timber.tag(TAG).d("No upgrade status")
        return actualPurchase != null
    }

    /**
     * Products come back with subscriptions first and one-time products second. Ids that Play does
     * not return are simply missing from the result. Each call adds to the cache without removing
     * earlier entries.
     */
    override suspend fun queryProducts(
        subscriptionIds: List<String>,
        oneTimeIds: List<String>
    ): List<StoreProduct> {
        // Adds the sizes of both lists. For example, empty and empty gives 0, so no billing query
        // is made and an empty list is returned.
        if (listOf(subscriptionIds, oneTimeIds).sumOf { it.count() } == 0) {
            Timber.tag(TAG).e("All productId is empty")
            return emptyList()
        }

        val productList = mutableListOf<StoreProduct>()
        // Only a non-empty id list triggers a query. For example, subscriptionIds ["a", "b"] with
        // empty oneTimeIds sends a single SUBS request holding two products.
        if (subscriptionIds.isNotEmpty()) {
            val productParamList = subscriptionIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productParamList).build()
            val result = withContext(Dispatchers.IO) {
                billingClient.queryProductDetails(params)
            }
            Timber.tag(TAG).e(result.productDetailsList?.map { it.productId }.toString())
            // A null details list adds nothing and throws nothing. A failed subscription query
            // therefore still lets the one-time query run.
            result.productDetailsList?.let { detailsList ->
                _productDetailSet.addAll(detailsList)
                productList.addAll(detailsList.map { it.toStoreProduct() })
            }
        }
        if (oneTimeIds.isNotEmpty()) {
            val productParamList = oneTimeIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productParamList).build()
            val result = withContext(Dispatchers.IO) {
                billingClient.queryProductDetails(params)
            }
            Timber.tag(TAG).e(result.productDetailsList?.map { it.productId }.toString())
            result.productDetailsList?.let { detailsList ->
                _productDetailSet.addAll(detailsList)
                productList.addAll(detailsList.map { it.toStoreProduct() })
            }
        }
        return productList
    }

    /**
     * Unlike init, this keeps the current listener and the product cache. A valid status only
     * refreshes past purchases; otherwise it reconnects with the same connectionListener.
     */
    override suspend fun retryInit() {
        if (status.isValid()) queryPastPurchases()
        else billingClient.startConnection(connectionListener)
    }

}
