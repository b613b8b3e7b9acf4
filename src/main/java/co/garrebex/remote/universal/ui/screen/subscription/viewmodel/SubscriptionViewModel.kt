/*
 * Drives the subscription screen: it seeds screen state from the store manager's current snapshot,
 * loads benefit texts from remote config, and reacts to store events and user actions. Store
 * events come in through a collector started in init. Each one is handled on its own IO coroutine,
 * which updates state, posts an event or retries store setup. User actions in processAction call
 * the store manager to restore, purchase or change plan, or post a brand-name event.
 * onEventTriggered turns each SubscriptionEvent into a copy of viewState.value passed to setState.
 * Purchase tracking reads the names given by setArg, so without it the default names are used.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel

import androidx.lifecycle.viewModelScope

import purchase.PurchaseTrackingDTO as ServiceInfo

import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.global.StorekitEvent
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.data.global.StorekitState
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.util.AppUtil

import analytics.AnalyticsLogger

import java.util.Objects

import kotlin.math.pow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import timber.log.Timber

class SubscriptionViewModel(
    private val storekitManager: StorekitManager,
    val storekitState: StateFlow<StorekitState>,
    private val sharePreferenceService: SharePreferenceService
) : BaseViewModel<SubscriptionState, SubscriptionEvent, SubscriptionAction>() {

    /**
     * Set by setArg and read only when a Purchase action builds tracking data; when it is null,
     * the default screen and source names apply.
     */
    private var arg: SubscriptionArg? = null
    /**
     * Limits onStoreKitFailure to one re-initialization for the life of this view model, since
     * nothing shown resets it.
     */
    private var wasRetry: Boolean = false
    private var TAG = "SubscriptionViewModel"

    init {
        listBenefit()

        // Seeds state from the manager's current snapshot so packages and past purchases are
        // present before any event arrives; later events refresh only newSubPackages and
        // pastPurchase.
        viewState.value.let {
            setState(
                it.copy(
                    newSubPackages = storekitManager.storekitStateFlow.value.newSubscriptionPackage,
                    newSubPackagesV2 = storekitManager.storekitStateFlow.value.newSubscriptionPackageV2,
                    introSubPackage = storekitManager.storekitStateFlow.value.introSubscriptionPackages,
                    introSubPackageV2 = storekitManager.storekitStateFlow.value.introSubscriptionPackagesV2,
                    pastPurchase = storekitManager.storekitStateFlow.value.purchased
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels an unfinished block when a new event arrives, but
            // handleStorekitEvent launches its own coroutine and returns at once, so one event's
            // handling is not cancelled by the next.
            storekitManager.storekitEventFlow.collectLatest { event ->
                Timber.tag(TAG)
                Timber.v(Objects.toString(event))
                handleStorekitEvent(event)
            }
        }
    }


    /**
     * Each event gets its own IO coroutine, so handlers for successive events can run concurrently
     * and in no guaranteed order.
     */
    private fun handleStorekitEvent(it: StorekitEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            // Initializing and CancelPurchase change nothing; Failed triggers at most one
            // re-initialization.
            when (it) {
                is StorekitEvent.Initializing -> {
                    //Empty Block
                }

                is StorekitEvent.Initialized -> {
                    onStoreReady(it)
                }

                is StorekitEvent.Purchased -> {
                    onPurchaseSuccess(it)
                }

                is StorekitEvent.CancelPurchase -> {
                    onUserCancelled()
                }

                is StorekitEvent.Failed -> {
                    onStoreKitFailure()
                }
            }
        }
    }

    /**
     * Builds the intro benefit lists from remote config: each list starts with its title when
     * non-empty, followed by its descriptions. Example: title "Premium" and description ["Ad
     * free", "All TVs"] give ["Premium", "Ad free", "All TVs"]; an empty title gives just the two
     * descriptions. The as? casts give null for values of other types, which then add nothing.
     */
    @Suppress("UNCHECKED_CAST")
    private fun listBenefit() {
        // On any exception no UpdateBenefit is posted, so the benefit lists stay empty.
        try {
            val subPack = RemoteConfigService.contentSubscription
            val listBenefitSubscription = AppUtil.getValueKey(subPack.subscription) as? List<String>
            if (!listBenefitSubscription.isNullOrEmpty()) {
                listBenefitSubscription.forEachIndexed { _, _ -> }
            }
            val listBenefitIntro = mutableListOf<String>()
            val listBenefitIntroV2 = mutableListOf<String>()
            val introListBenefit = AppUtil.getValueKey(subPack.introSubscription.description) as? List<String>
            val introTitle = AppUtil.getValueKey(subPack.introSubscription.title) as? String
            val introListBenefitV2 = AppUtil.getValueKey(subPack.introSubscriptionV2?.description) as? List<String>
            val introTitleV2 = AppUtil.getValueKey(subPack.introSubscriptionV2?.title) as? String

            introTitle?.let {
                if (introTitle.isNotEmpty()) {
                    listBenefitIntro.add(introTitle)
                }
            }
            introListBenefit?.let {
                if (introListBenefit.isNotEmpty()) {
                    listBenefitIntro.addAll(introListBenefit)
                }
            }

            introTitleV2?.let {
                if (introTitleV2.isNotEmpty()) {
                    listBenefitIntroV2.add(introTitleV2)
                }
            }
            introListBenefitV2?.let {
                if (introListBenefitV2.isNotEmpty()) {
                    listBenefitIntroV2.addAll(introListBenefitV2)
                }
            }
            // The lists reach state through the UpdateBenefit branch of onEventTriggered.
            postEvent(
                SubscriptionEvent.UpdateBenefit(
                    sharePreferenceService.isFirstOpen,
                    listBenefitIntro,
                    listBenefitIntroV2
                )
            )

        } catch (e: Exception) {
            Timber.tag(TAG)
            Timber.i(e.toString())
        }
    }

    /**
     * Ignores the event payload and rereads purchased from the manager's state flow, so state
     * mirrors the manager's own record.
     */
    private fun onPurchaseSuccess(purchased: StorekitEvent.Purchased) {
        setState(
            viewState.value.copy(
                pastPurchase = storekitManager.storekitStateFlow.value.purchased
            )
        )
    }

    private fun onUserCancelled() {

    }

    /**
     * The first failure re-runs storekitManager.init() on IO; any later failure is ignored because
     * wasRetry stays true.
     */
    private fun onStoreKitFailure() {
        if (!this.wasRetry) {
            this.wasRetry = true
            viewModelScope.launch(Dispatchers.IO) {
                storekitManager.init()
            }
        }
    }

    /**
     * Sends the package lists carried in the Initialized event's snapshot rather than rereading
     * the manager's flow.
     */
    private fun onStoreReady(initialized: StorekitEvent.Initialized) {
        postEvent(
            SubscriptionEvent.UpdateSubPackages(
                initialized.storekitState.newSubscriptionPackage,
                initialized.storekitState.newSubscriptionPackageV2
            )
        )
    }


    fun setArg(arg: SubscriptionArg?) {
        this.arg = arg
    }

    /**
     * Passes tracking data to the manager; Purchase calls this before makePurchase so the data is
     * in place when the purchase starts.
     */
    private fun updatePurchaseTrackingDTO(trackingDTO: ServiceInfo) {
        storekitManager.updateTrackingDTO(trackingDTO)
    }

    /**
     * Sets the premium flag directly through the manager on an IO coroutine, without going through
     * any purchase.
     */
    fun updateDebugPremium(premium: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            storekitManager.setPremium(premium)
        }
    }

    override fun initState(): SubscriptionState = SubscriptionState()

    override fun onEventTriggered(event: SubscriptionEvent) {
        when (event) {
            is SubscriptionEvent.UpdateBenefit -> {
                setState(
                    viewState.value.copy(
                        isNotFirstOpen = event.isNotFirstOpen,
                        listBenefitIntroSubs = event.listBenefitIntroSubs,
                        listBenefitIntroSubsV2 = event.listBenefitIntroSubsV2)
                )
            }

            is SubscriptionEvent.UpdateSubPackages -> {
                // Only newSubPackages is copied into state here.
                setState(
                    viewState.value.copy(
                        newSubPackages = event.newSubPackages,
                    )
                )
            }

            is SubscriptionEvent.UpdateBrandName -> {
                // Reached from the SetBrandName action, which posts this event instead of setting
                // state itself.
                setState(
                    viewState.value.copy(
                        brandName = event.brandName
                    )
                )
            }

        }
    }

    /**
     * Each store call runs on an IO coroutine; exceptions are printed and swallowed, so a failed
     * call leaves state unchanged and posts nothing.
     */
    override fun processAction(action: SubscriptionAction) {
        when(action) {
            is SubscriptionAction.Restore -> {
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        storekitManager.restorePurchases()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            is SubscriptionAction.Purchase -> {
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val productDetails = action.subscriptionPackage.storagePackage
                        // Only the first pricing phase of the first offer is used; with no offers,
                        // the currency code and price_amount stay null.
                        val pricingPhase = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.firstOrNull()
                        val screenName = arg?.screenName?: "remote"
                        val sourceName = arg?.sourceName?: "launch_app"
                        val productId = productDetails.productId
                        // Scales micros to currency units: 4990000 micros times 10^-6 gives 4.99.
                        val priceUnit = 10.0.pow(-6.0)
                        updatePurchaseTrackingDTO(
                            ServiceInfo(
                                screen_name = screenName,
                                source_name = sourceName,
                                price_currency_code = pricingPhase?.priceCurrencyCode,
                                price_amount = (pricingPhase?.priceAmountMicros?.times(priceUnit)),
                                package_price = action.subscriptionPackage.priceMicros.times(priceUnit),
                                package_id = productId
                            )
                        )
                        // The referrer falls back to an empty string when AnalyticsLogger has
                        // none.
                        storekitManager.makePurchase(action.activity, productDetails.productId, AnalyticsLogger.referrer?:"")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            is SubscriptionAction.ChangePurchase -> {
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // A plan change passes only the product id and, unlike Purchase, does not
                        // update tracking data first.
                        storekitManager.changePurchase(action.activity, action.subscriptionPackage.storagePackage.productId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            is SubscriptionAction.SetBrandName -> postEvent(SubscriptionEvent.UpdateBrandName(action.brandName))
        }
    }

}
