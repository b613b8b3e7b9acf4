/*
 * Wraps MLStoreKit billing. Once init registers the listener, a valid billing connection queries
 * products, restores purchases and merges the store products with the remote-config package lists
 * into StorekitState, which is published on a StateFlow. Listener callbacks turn billing outcomes
 * into StorekitEvent values on a second flow and send analytics events built from the tracking DTO
 * last passed to updateTrackingDTO. Premium status is written to SharePreferenceService and
 * mirrored in the state. storekitState is a plain var that is copied and reassigned, so each
 * change needs a following stateFlow update before collectors see it.
 */
package co.garrebex.remote.universal.data.global

import android.app.Activity
import android.content.Context

import ab.PurchaseEventData

import purchase.PurchaseTrackingDTO as ServiceInfo

import co.garrebex.mlstorekit.MLStoreKit
import co.garrebex.mlstorekit.MLStoreKitPurchaseListener
import co.garrebex.mlstorekit.MLStoreKitStatus
import co.garrebex.mlstorekit.StoreProductType
import co.garrebex.mlstorekit.model.PassPurchase
import co.garrebex.mlstorekit.model.StoreProduct
import co.garrebex.remote.universal.data.ads.unregisterBackgroundAppOpenAd
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigSubscription
import co.garrebex.remote.universal.di.service.SharePreferenceService

import com.android.billingclient.api.Purchase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import timber.log.Timber

import unnamed.SubscriptionPackage

class StorekitManager(
    private val context: Context,
    private val mlStorage: SharePreferenceService,
    internal val mlStoreKit: MLStoreKit
) {

    /**
     * Coroutines launched here are not tied to the caller, so listener callbacks return before the
     * work they start has finished.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Read directly by state and sendTrackingPurchaseSuccess, so those see a reassignment at once,
     * while stateFlow collectors see it only after the matching update call.
     */
    internal var storekitState = StorekitState(
        isPremium = false,
        introSubscriptionPackages = emptyList(),
        introSubscriptionPackagesV2 = emptyList(),
        newSubscriptionPackage = emptyList(),
        newSubscriptionPackageV2 = emptyList(),
        purchased = null,
        offerPackages = emptyList()
    )
    /**
     * A StateFlow drops a value equal to the current one, so a copy that changes no field emits
     * nothing.
     */
    private val stateFlow = MutableStateFlow(storekitState)
    val storekitStateFlow = stateFlow.asStateFlow()

    /**
     * Starts at Initializing. Because it is a StateFlow, the same event object twice in a row,
     * such as Failed then Failed, reaches collectors only once.
     */
    internal val storeEventFlow = MutableStateFlow<StorekitEvent>(StorekitEvent.Initializing)
    val storekitEventFlow = storeEventFlow.asStateFlow()

    /**
     * Read when each event is sent, not when the purchase starts, so a DTO replaced mid-purchase
     * is the one reported for cancel, failure and success.
     */
    private var purchaseTrackingDTO: ServiceInfo = ServiceInfo()

    fun updateTrackingDTO(purchaseTrackingDTO: ServiceInfo) {
        this.purchaseTrackingDTO = purchaseTrackingDTO
    }

    val state: StorekitState
        get() = storekitState

    /**
     * Handed to mlStoreKit.init, so these callbacks fire only after init has run.
     */
    private val storekitListener = object : MLStoreKitPurchaseListener {

        override fun onPurchaseFailure() {
            Timber.tag(TAG).i("Purchase Flow Failed")
            sendTrackingPurchaseFailed()
            storeEventFlow.update { StorekitEvent.Failed }
        }

        override fun onPurchaseSuccess(purchase: Purchase) {
            Timber.tag(TAG).v("Purchase OnPurchaseSuccess: $purchase")
            // Not awaited, so Purchased is usually emitted before premium and purchased are
            // stored and the success event is sent.
            ioScope.launch {
                // Stores premium as true, then sets purchased to the first past purchase; success
                // tracking runs only after both finish.
                handlePurchaseSuccess(true)
                sendTrackingPurchaseSuccess(purchase)
            }
            storeEventFlow.update { StorekitEvent.Purchased(purchase) }
        }

        override fun onStoreBillingConnected(status: MLStoreKitStatus) {
            Timber.tag(TAG).v("MLStoreKit Billing Connected: ${status.isValid()}")
            // An invalid status emits Failed without querying products, so Initialized is never
            // emitted for that connection.
            if (status.isValid()) {
                ioScope.launch {
                    Timber.tag(TAG).e("fetching product from store with id: ${RemoteConfigService.productId.subscriptions}")
                    val products = mlStoreKit.queryProducts(
                        RemoteConfigService.productId.subscriptions,
                        RemoteConfigService.productId.iaps
                    )
                    handleMergePackages(products)
                    // Emitted only after handleMergePackages returns, so the attached state
                    // already holds the merged package lists.
                    storeEventFlow.update { StorekitEvent.Initialized(storekitState) }
                }
            } else {
                storeEventFlow.update { StorekitEvent.Failed }
            }
        }

        override fun onStoreKitFailure(status: MLStoreKitStatus) {
            Timber.tag(TAG).i(status.errorMsg)
            storeEventFlow.update { StorekitEvent.Failed }
        }

        override fun onUserCancelled() {
            Timber.tag(TAG).v("Billing Purchase Cancelled")
            sendTrackingPurchaseCancel()
            storeEventFlow.update { StorekitEvent.CancelPurchase }
        }
    }

    private suspend fun getPastPurchases(): List<PassPurchase> = mlStoreKit.queryPastPurchases()

    suspend fun init() {
        mlStoreKit.init(
            listener = storekitListener,
        )
    }

    /**
     * The start event is sent after makePurchase returns, so it is sent after the purchase
     * request, not before it.
     */
    suspend fun makePurchase(
        activity: Activity,
        productId: String,
        obfuscatedAccountId: String
    ) {
        mlStoreKit.makePurchase(
            activity = activity,
            productId = productId,
            obfuscatedAccountId = obfuscatedAccountId
        )
        sendTrackingPurchaseStart()
    }

    suspend fun changePurchase(activity: Activity, productId: String) {
        mlStoreKit.changePurchase(activity = activity, productId = productId)
    }

    private suspend fun handleMergePackages(productDetails: List<StoreProduct>) {
        // The Boolean result stands for "has an active purchase" and also becomes isPremium below.
        val newProducts = mlStoreKit.restorePurchases()
        // The restore result is persisted even when false, but only a true result sets
        // purchased before the package lists are built.
        handlePurchaseSuccess(newProducts)
        Timber.tag(TAG).e("handleMergePackages: ${productDetails.map { it.name }}")
        // isPremium is overwritten with the restore result here, while purchased keeps whatever
        // handlePurchaseSuccess set, or its earlier value.
        storekitState = storekitState.copy(
            isPremium = newProducts,
            introSubscriptionPackages = productDetails.mergePackage(RemoteConfigService.introSubscriptionPackages),
            introSubscriptionPackagesV2 = productDetails.mergePackage(RemoteConfigService.introSubscriptionPackagesV2),
            newSubscriptionPackage = productDetails.mergePackage(RemoteConfigService.getSubscriptionNewPackages),
            newSubscriptionPackageV2 = productDetails.mergePackage(RemoteConfigService.getSubscriptionNewV2Packages),
            offerPackages = productDetails.mergePackage(RemoteConfigService.getOfferItems)
        )
        stateFlow.update { storekitState }
    }

    private suspend fun handlePurchaseSuccess(isPremium: Boolean) {
        mlStorage.setIsPremium(isPremium)
        if (isPremium) {
            // Launched on the main dispatcher and not awaited, so the past-purchase query below
            // does not wait for the ad to be unregistered.
            ioScope.launch(Dispatchers.Main) {
                unregisterBackgroundAppOpenAd()
            }
            // Takes the first entry of the past-purchase list as the active purchase.
            val activePurchase = getPastPurchases().first()
            storekitState = storekitState.copy(isPremium = true, purchased = activePurchase)
            stateFlow.update { storekitState }
        }
    }

    /**
     * Sorts the remote packages by order, keeps only those with isActive true (null counts as
     * inactive) and pairs each with the first store product whose id matches. Remote entries with
     * no such product are dropped. Example: remote A(order 1), B(order 2) and C (inactive) with
     * products [B, A] give [A, B]; with only [A] they give [A].
     */
    private fun List<StoreProduct>.mergePackage(remotePackages: List<RemoteConfigSubscription>): List<SubscriptionPackage> {
        return remotePackages
            .sortedBy { it.order }
            .filter { it.isActive == true }
            .mapNotNull { pkg ->
                this.firstOrNull { it.productId == pkg.productId }
                    ?.let { product ->
                        SubscriptionPackage(
                            storagePackage = product,
                            remotePackage = pkg
                        )
                    }
            }
    }

    /**
     * Changes only the premium flag; purchased keeps its previous value.
     */
    suspend fun setPremium(newValue: Boolean) {
        mlStorage.setIsPremium(newValue)
        storekitState = storekitState.copy(isPremium = newValue)
        stateFlow.update { storekitState }
    }

    /**
     * A false result stores nothing, unlike handleMergePackages, which also persists false.
     */
    suspend fun restorePurchases(): Boolean {
        val isSubscribed = mlStoreKit.restorePurchases()
        if (isSubscribed) {
            handlePurchaseSuccess(true)
        }
        return isSubscribed
    }

    private fun sendTrackingPurchaseCancel() {
        AnalyticHelper.sendEventPurchaseCancel(purchaseTrackingDTO)
    }

    private fun sendTrackingPurchaseFailed() {
        AnalyticHelper.sendEventPurchaseFailed(purchaseTrackingDTO)
    }

    private fun sendTrackingPurchaseStart() {
        AnalyticHelper.sendEventPurchaseStart(purchaseTrackingDTO)
    }

    internal fun sendTrackingPurchaseSuccess(purchase: Purchase) {
        // Only the first product id of the purchase is matched against the packages.
        val productId = purchase.products.first()
        val allProductPackages =
            state.introSubscriptionPackages +
                    state.newSubscriptionPackage +
                    state.introSubscriptionPackagesV2 +
                    state.newSubscriptionPackageV2
        // Only the four subscription lists are searched; a product found only in offerPackages, or
        // nowhere, sends no success event.
        val thisProductPackage =
            allProductPackages.firstOrNull { it.storagePackage.productId == productId }
                ?: return
        // One-time products read their single offer details; subscriptions read the first pricing
        // phase of the first offer. Missing details leave the value null, which falls back to an
        // empty string below.
        val price =
            if (thisProductPackage.storagePackage.productType == StoreProductType.ONETIME) {
                thisProductPackage.storagePackage.oneTimeOfferDetails?.formattedPrice
            } else {
                thisProductPackage.storagePackage.subscriptionOfferDetails.firstOrNull()?.pricingPhases?.first()?.formattedPrice
            }

        val priceAmountMicros =
            if (thisProductPackage.storagePackage.productType == StoreProductType.ONETIME) {
                thisProductPackage.storagePackage.oneTimeOfferDetails?.priceAmountMicros
            } else {
                thisProductPackage.storagePackage.subscriptionOfferDetails.firstOrNull()?.pricingPhases?.first()?.priceAmountMicros
            }
        val currencyCode =
            if (thisProductPackage.storagePackage.productType == StoreProductType.ONETIME) {
                thisProductPackage.storagePackage.oneTimeOfferDetails?.priceCurrencyCode
            } else {
                thisProductPackage.storagePackage.subscriptionOfferDetails.firstOrNull()?.pricingPhases?.first()?.priceCurrencyCode
            }
        // Revenue converts micros to units, for example 4,990,000 micros gives 4.99; missing
        // micros give 0.0.
        val purchaseData = PurchaseEventData(
            signature = purchase.signature,
            purchaseToken = purchase.originalJson,
            revenue = ((priceAmountMicros ?: 0L).toDouble()) * (Math.pow(10.0, -6.0)),
            currency = currencyCode ?: "",
            price = price ?: "",
            productId = purchase.products.first() ?: "",
            isSubscription = thisProductPackage.storagePackage.productType != StoreProductType.ONETIME
        )
        val customParam = mapOf(
            "localizedDescription" to thisProductPackage.storagePackage.description,
            "localizedTitle" to thisProductPackage.storagePackage.name,
            "localizedPriceString" to thisProductPackage.formattedPrice,
        )
        AnalyticHelper.sendEventPurchaseSuccess(
            purchaseData = purchaseData,
            serviceDTO = purchaseTrackingDTO,
            customParam = customParam,
        )
    }

    companion object {
        private const val TAG = "StorekitManager"
    }
}
