/*
 * Drives the intro subscription screen's state from two sources: remote config text that becomes a
 * benefit list, and a store manager whose state and event flows supply packages and purchase
 * status. The init block seeds the state and starts collecting events, and each event is handled
 * in its own IO coroutine. A purchase action first builds a tracking record for the manager and
 * then starts the store purchase.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel

import androidx.lifecycle.viewModelScope
import bj.a_2
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.global.StorekitEvent
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.util.AppUtil
import g.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import yi.g_2
import z2.j_2
import java.util.Locale
import kotlin.math.pow
import timber.log.Timber

class IntroSubsViewModel(
    private val storekitManager: StorekitManager
) : BaseViewModel<IntroSubscriptionState, IntroSubscriptionEvent, IntroSubscriptionAction>() {
    val TAG = "IntroSubsViewModel"
    /**
     * This may be null; when it or its fields are null, purchase tracking uses "HOME" as the
     * screen and "LAUNCH_APP" as the source.
     */
    var arg: SubscriptionArg? = null
    init {
        val applicationContext = App.instance().applicationContext
        // App-specific locale list if one is set, otherwise the system one
        var locale: Locale? = (e_2.g().takeIf { !it.c() } ?: j_2.a(applicationContext)).b(0)
        val currentLanguage = locale?.language
        // This runs before the state is seeded below, and that setState copies the current state,
        // so the benefit list set here survives.
        listBenefit(currentLanguage ?: "en")
        // Takes a snapshot of the manager's current state, so packages and purchase status it
        // already holds show without waiting for an event.
        setState(
            viewState.value.copy(
                subscriptionPackages = storekitManager.storekitStateFlow.value.subscriptionPackages,
                introSubscriptionPackages = storekitManager.storekitStateFlow.value.introSubscriptionPackages,
                purchased = storekitManager.storekitStateFlow.value.purchased
            )
        )
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels the block for an older event when a newer one arrives, but
            // handleStorekitEvent only launches its own coroutine and returns, so earlier handling
            // is not cut short by newer events.
            storekitManager.storekitEventFlow.collectLatest { state ->
                Timber.tag("SubscriptionViewModel")
                Timber.d("storekitEventFlow: state: $state")
                handleStorekitEvent(state)
            }
            Timber.tag("SubscriptionViewModel")
            Timber.d("storekitEventFlow: AAA")
        }
        Timber.tag("SubscriptionViewModel")
        Timber.d("storekitEventFlow: BBB")
    }


    override fun initState(): IntroSubscriptionState {
        return IntroSubscriptionState()
    }

    /**
     * Limits store re-initialization to one attempt per view model; it is set on the first failure
     * and never reset.
     */
    private var wasRetry = false

    /**
     * Picks a handler by event type in a fresh IO coroutine; events of any kind other than the
     * four listed are ignored.
     */
    internal fun handleStorekitEvent(event: StorekitEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            when (event) {
                is StorekitEvent.Initialized -> onStoreReady(event)
                is StorekitEvent.Purchased -> onPurchaseSuccess(event)
                is StorekitEvent.CancelPurchase -> onUserCancelled()
                is StorekitEvent.Failed -> onStoreKitFailure()
                else -> {}
            }
        }
    }

    /**
     * Builds the list as the remote title, if it is a non-empty string, followed by each
     * description entry; e.g. title "Go Pro" and description ["No ads", "Unlimited"] give ["Go
     * Pro", "No ads", "Unlimited"]. Values of another type are skipped, and any exception is
     * logged and leaves the state's list unchanged.
     */
    private fun listBenefit(currentLanguage: String) {
        try {
            var listBenefit: MutableList<String> = mutableListOf()
            val description =
                RemoteConfigService.contentSubscription.intro_subscription.description
            val title = RemoteConfigService.contentSubscription.intro_subscription.title
            val listBenefitRemote = AppUtil.getValueKey(description)
            val listBenefit1 = listBenefitRemote as? List<String>?
            val titleBenefits = AppUtil.getValueKey(title)
            val titleBenefits1 = (titleBenefits as? String)
            titleBenefits1?.let {
                if (it.isNotEmpty()) {
                    listBenefit.add(titleBenefits1)
                }
            }
            listBenefit1?.let {
                if (it.isNotEmpty()) {
                    for (item in it) {
                        listBenefit.add(item)
                    }
                }
            }
            onEventTriggered(IntroSubscriptionEvent.UpdateBenefit(listBenefit))
        } catch (e: Exception) {
            Timber.tag(TAG)
            Timber.e("get list benefit error: $e")
        }
    }

    /**
     * Ignores the event's payload and re-reads purchased from the manager's state flow.
     */
    internal fun onPurchaseSuccess(purchased: StorekitEvent.Purchased) {
        setState(
            viewState.value.copy(
                purchased = storekitManager.storekitStateFlow.value.purchased
            )
        )
    }

    internal fun onStoreKitFailure() {
        // Only the first failure triggers a retry; later failures are dropped silently.
        val shouldShowRetry = !wasRetry
        if (shouldShowRetry) {
            viewModelScope.launch(Dispatchers.IO) {
               storekitManager.init()
            }
            wasRetry = true
        }
    }

    /**
     * Replaces both package lists from the event's state but leaves purchased as it was.
     */
    internal fun onStoreReady(event: StorekitEvent.Initialized) {
        with(event.storekitState) {
            val newState = viewState.value.copy(
                subscriptionPackages = subscriptionPackages,
                introSubscriptionPackages = introSubscriptionPackages
            )
            setState(newState)
        }
    }

    internal fun onUserCancelled() {
    }

    internal fun updatePurchaseTrackingDTO(trackingDto: a_2) {
        storekitManager.updateTrackingDTO(trackingDto)
    }

    /**
     * UpdateBenefit is the only event, and it replaces the whole benefit list.
     */
    override fun onEventTriggered(event: IntroSubscriptionEvent) {
        when(event) {
            is IntroSubscriptionEvent.UpdateBenefit -> {
                setState(
                    viewState.value.copy(
                        listBenefit = event.listBenefit,
                        )
                )
            }
        }
    }

    /**
     * CloseTopPressed has no effect here. Purchase does its work in an IO coroutine, and if an
     * exception is thrown it is printed, the purchase is not started and the state stays the same.
     */
    override fun processAction(action: IntroSubscriptionAction) {
        when (action) {
            is IntroSubscriptionAction.CloseTopPressed -> {}
            is IntroSubscriptionAction.Purchase -> {
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val productDetails = action.subscriptionPackage.a
                        // Despite its name, this holds the first pricing phase of the first offer,
                        // or null when there is none, which makes the price and currency below
                        // null.
                        val offerToken =
                            productDetails.subscriptionOfferDetails.firstOrNull()?.pricingPhases?.firstOrNull()
                        val screenName = arg?.screenName ?: "HOME"
                        val sourceName = arg?.sourceName ?: "LAUNCH_APP"
                        // Prices come in micros, so both values are multiplied by 10^-6; e.g.
                        // 4990000 becomes 4.99.
                        val offerTokenPrice =
                            offerToken?.priceAmountMicros?.times(10.0.pow(-6.0))
                        val priceTotal =
                            action.subscriptionPackage.g().times(10.0.pow(-6.0))
                        val offerCurrency =
                            offerToken?.priceCurrencyCode
                        val offerId =
                            productDetails.productId
                        // The tracking record goes to the manager before the purchase flow is
                        // started.
                        updatePurchaseTrackingDTO(
                            a_2(
                                screenName,
                                sourceName,
                                offerTokenPrice,
                                priceTotal,
                                offerCurrency,
                                offerId
                            )
                        )
                        storekitManager.makePurchase(action.activity, productDetails.productId, g_2.c ?: "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }


}
