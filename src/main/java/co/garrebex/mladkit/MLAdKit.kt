/*
 * Provides a single entry point that sets up the Google Mobile Ads SDK and any extra mediation
 * adapters, and then preloads and shows banner, native, app-open, interstitial and rewarded ads.
 * Setup creates one PopupAdHelper per full-screen ad kind inside the SDK's init callback; the
 * preload and show methods then read those helpers together with a weakly held current activity.
 * One shared listener forwards SDK events to the optional tracking listener. When registered on
 * the process lifecycle, ON_STOP marks the app as backgrounded, and the next ON_START shows an
 * app-open ad unless an ad click or an explicit prevent call suppressed it.
 */
package co.garrebex.mladkit

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import co.garrebex.mladkit.loader.InterstitialAdLoader
import co.garrebex.mladkit.loader.OpenAdLoader
import co.garrebex.mladkit.loader.PopupAdHelper
import co.garrebex.mladkit.loader.RewardedAdLoader
import co.garrebex.mladkit.manager.BannerAdManager
import co.garrebex.mladkit.manager.NativeAdManager
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit.model.AppOpenAdState
import co.garrebex.mladkit_core.listener.TrackingAdListener
import co.garrebex.mladkit_core.model.AdConfig
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.mladkit_core.model.AdRewardedItem
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import co.garrebex.mladkit_core.model.LoadAdRequest
import co.garrebex.mladkit_core.model.MLAdKitInterface
import co.garrebex.mladkit_core.model.MLAdMediation
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object MLAdKit : MLAdKitInterface, LifecycleEventObserver {

    const val bannerTestAdUnitId = "ca-app-pub-3940256099942544/6300978111"
    const val appOpenTestAdUnitId = "ca-app-pub-3940256099942544/9257395921"
    const val interstitialTestAdUnitId = "ca-app-pub-3940256099942544/1033173712"
    const val rewardedTestAdUnitId = "ca-app-pub-3940256099942544/5224354917"
    const val nativeTestAdUnitId = "ca-app-pub-3940256099942544/2247696110"

    /**
     * Starts as Closed and only showAppOpenAds writes it. It becomes Opened when a resume ad
     * starts and then copies each status the helper reports, so Compose readers can react while
     * that ad is on screen.
     */
    val adBackgroundState: MutableState<AdDisplayStatus> = mutableStateOf<AdDisplayStatus>(AdDisplayStatus.Closed)

    /**
     * All four helpers stay null until the MobileAds.initialize callback runs. Because every
     * caller uses safe calls, an earlier preload does nothing and an earlier show reports Failed
     * or returns.
     */
    private var popupAdHelperFirstAppOpenAd: PopupAdHelper? = null
    internal var popupAdHelperAppOpenAd: PopupAdHelper? = null
    internal var popupAdHelperInterstitialAd: PopupAdHelper? = null
    internal var popupAdHelperRewardedAd: PopupAdHelper? = null

    /**
     * Weak, so the singleton does not keep a destroyed activity alive. It is null until
     * updateActivity is called, and the show paths bail out when it is null or has been cleared.
     */
    private var currentActivity: WeakReference<Activity>? = null
    private var trackingAdListener: TrackingAdListener? = null
    private var adConfig: AdConfig? = null
    /**
     * Set by an ad click or by preventShowAppOpenAd, and cleared on every ON_START. It therefore
     * suppresses at most the next resume ad.
     */
    private var isPreventShowAppOpenAd = false
    private val mediations: ArrayList<MLAdMediation> = arrayListOf()

    /**
     * One instance is passed to the banner and native managers and to all four loaders, so every
     * ad event reaches tracking through these overrides.
     */
    private val admobAdListener = object : AdmobAdListener() {
        override fun onAdClicked(adType: AdType, adSource: AdSource, adUnitId: String) {
            super.onAdClicked(adType, adSource, adUnitId)
            // Set here so that the ON_START which follows returning from the click does not also
            // show an app-open ad.
            isPreventShowAppOpenAd = true
            trackingAdListener?.trackingEventAd(
                adType.eventAdClick, adType, adSource, adUnitId
            )
        }

        override fun onPaidEvent(
            adType: AdType, adSource: AdSource, adUnitId: String, adValue: AdValue
        ) {
            super.onPaidEvent(adType, adSource, adUnitId, adValue)
            // Converts revenue from micros, so valueMicros 1500000 becomes 1.5 in currencyCode.
            // The source is always reported as Admob here, while the event below uses the adSource
            // it was given.
            trackingAdListener?.onAdRevenue(
                adType,
                AdSource.Admob,
                adUnitId,
                adValue.valueMicros * 1.0 / 1000000,
                adValue.currencyCode
            )
            trackingAdListener?.trackingEventAd(
                adType.eventAdRevenue, adType, adSource, adUnitId
            )
        }

        override fun onAdLoaded(adType: AdType, adSource: AdSource, adUnitId: String) {
            super.onAdLoaded(adType, adSource, adUnitId)
            // A successful load is tracked as the type's request event.
            trackingAdListener?.trackingEventAd(
                adType.eventAdRequest, adType, adSource, adUnitId
            )
        }

        override fun onAdOpened(adType: AdType, adSource: AdSource, adUnitId: String) {
            super.onAdOpened(adType, adSource, adUnitId)
            // Opening an ad is tracked as the type's impression event.
            trackingAdListener?.trackingEventAd(
                adType.eventAdImpression, adType, adSource, adUnitId
            )
        }
    }

    /**
     * Banner and native managers are set up at once, but the popup helpers only exist once the SDK
     * callback fires. onCompleted(true) therefore arrives asynchronously, after the mediation init
     * below has already run.
     */
    override fun init(
        context: Context,
        adConfig: AdConfig,
        trackingAdListener: TrackingAdListener?,
        mediations: List<MLAdMediation>,
        isDebug: Boolean,
        onCompleted: (Boolean) -> Unit,
    ) {
        try {
            this.adConfig = adConfig
            this.trackingAdListener = trackingAdListener
            BannerAdManager.init(admobAdListener, adConfig.refreshRateSec)
            NativeAdManager.init(admobAdListener)

            MobileAds.initialize(context) { adapterStatus ->
                Log.i("MLAdKit", "init() adapterStatusMap:${adapterStatus.adapterStatusMap}")

                // Builds on the current request configuration, so only the test device ids change
                // and other settings are kept.
                val requestConfiguration = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTestDeviceIds(adConfig.testDeviceIds)
                    .build()
                MobileAds.setRequestConfiguration(requestConfiguration)

                // Uses its own OpenAdLoader and unit ids, separate from the resume app-open helper
                // below, so the two app-open ads keep separate state.
                popupAdHelperFirstAppOpenAd = PopupAdHelper(
                    adConfig.firstAppOpenAdUnitIds,
                    OpenAdLoader(context = context, listener = admobAdListener)
                )

                popupAdHelperAppOpenAd = PopupAdHelper(
                    adConfig.appOpenAdUnitIds,
                    OpenAdLoader(context = context, listener = admobAdListener)
                )
                popupAdHelperInterstitialAd = PopupAdHelper(
                    adConfig.interstitialAdUnitIds,
                    InterstitialAdLoader(context = context, listener = admobAdListener)
                )
                popupAdHelperRewardedAd = PopupAdHelper(
                    adConfig.rewardedAdUnitIds,
                    RewardedAdLoader(context = context, listener = admobAdListener)
                )
                onCompleted(true)
            }

            // Clearing first means a repeated init replaces the mediation list instead of adding
            // duplicates.
            this.mediations.clear()
            this.mediations.addAll(mediations)
            this.mediations.forEach {
                it.init(context)
            }
        } catch (e: Throwable) {
            Log.e("MLAdKit", "init() ${e.message}", e)
            onCompleted(false)
        }
    }

    override fun updateActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
        mediations.forEach {
            it.updateActivity(activity)
        }
    }

    override fun showTestMode() {
        // With no live activity the inspector is not opened.
        val context = currentActivity?.get() ?: return
        MobileAds.openAdInspector(context.baseContext) { adInspectorError: AdInspectorError? ->
            Log.i("MLAdKit", "showTestMode() ${adInspectorError?.message}")
        }
    }

    /**
     * Loads interstitial, resume app-open and rewarded ads. The first app-open ad is loaded only
     * through preloadFirstAppOpenAd or a request with preloadAppOpen.
     */
    override fun preloadAds() {
        popupAdHelperInterstitialAd?.loadAd()
        popupAdHelperAppOpenAd?.loadAd()
        popupAdHelperRewardedAd?.loadAd()
    }

    override fun preloadFirstAppOpenAd() {
        popupAdHelperFirstAppOpenAd?.loadAd()
    }

    /**
     * When a preload flag is true, its params must be non-null, because the !! throws
     * NullPointerException otherwise. preloadAppOpen maps to the first app-open helper and
     * preloadAppResume to the resume helper.
     */
    override fun preloadAds(loadAdRequest: LoadAdRequest) {
        if (loadAdRequest.preloadBanner) {
            BannerAdManager.preloadBannerAds(
                context = loadAdRequest.bannerParams!!.context,
                adUnitIds = loadAdRequest.bannerParams!!.adUnitIds,
                backgroundColor = loadAdRequest.bannerParams!!.backgroundColor,
                hasOrientation = loadAdRequest.bannerParams!!.hasOrientation,
            )
        }
        if (loadAdRequest.preloadNative) {
            NativeAdManager.preloadNative(
                context = loadAdRequest.nativeParams!!.context,
                adUnitIds = loadAdRequest.nativeParams!!.adUnitIds,
            )
        }
        if (loadAdRequest.preloadAppOpen) popupAdHelperFirstAppOpenAd?.loadAd()
        if (loadAdRequest.preloadAppResume) popupAdHelperAppOpenAd?.loadAd()
        if (loadAdRequest.preloadInterstitial) popupAdHelperInterstitialAd?.loadAd()
        if (loadAdRequest.preloadReward) popupAdHelperRewardedAd?.loadAd()
    }

    override fun preventShowAppOpenAd() {
        isPreventShowAppOpenAd = true
    }

    /**
     * Reports Failed when there is no activity or the SDK callback has not yet created the helper.
     * Otherwise the caller's callback goes straight to showAd.
     */
    override suspend fun forceShowFirstAppOpenAd(onCompleted: ((AdDisplayStatus) -> Unit)?) {
        val activity = currentActivity?.get()
        if (activity == null) {
            onCompleted?.invoke(AdDisplayStatus.Failed)
        } else {
            if (popupAdHelperFirstAppOpenAd != null) {
                popupAdHelperFirstAppOpenAd?.showAd(context = activity, onDismiss = onCompleted)
            } else {
                onCompleted?.invoke(AdDisplayStatus.Failed)
            }
        }
    }

    /**
     * Same checks as the overload above, with timeout passed on to showAd.
     */
    override suspend fun forceShowFirstAppOpenAd(
        timeout: Long,
        onCompleted: ((AdDisplayStatus) -> Unit)?,
    ) {
        val activity = currentActivity?.get()
        if (activity == null) {
            onCompleted?.invoke(AdDisplayStatus.Failed)
        } else {
            if (popupAdHelperFirstAppOpenAd != null) {
                popupAdHelperFirstAppOpenAd?.showAd(
                    timeout = timeout,
                    context = activity,
                    onDismiss = onCompleted)
            } else {
                onCompleted?.invoke(AdDisplayStatus.Failed)
            }
        }
    }

    override suspend fun forceShowInterstitialAd(onCompleted: ((AdDisplayStatus) -> Unit)?) {
        // A load is requested before the checks. Unlike showInterstitialAd, nothing is reloaded
        // after dismissal.
        popupAdHelperInterstitialAd?.loadAd()
        val context = currentActivity?.get()
        if (context == null || popupAdHelperInterstitialAd == null) {
            onCompleted?.invoke(AdDisplayStatus.Failed)
        } else {
            popupAdHelperInterstitialAd?.showAd(context, { onCompleted?.invoke(it) })
        }
    }

    override suspend fun forceShowRewardedAd(
        onCompleted: (AdDisplayStatus) -> Unit,
        onRewarded: (AdRewardedItem) -> Unit,
    ) {
        popupAdHelperRewardedAd?.loadAd()
        val context = currentActivity?.get()

        if (context == null) {
            onCompleted.invoke(AdDisplayStatus.Failed)
            return
        }

        (popupAdHelperRewardedAd?.adLoader as RewardedAdLoader?)?.setOnReward {
            onRewarded.invoke(it)
        }

        if (popupAdHelperRewardedAd != null) {
            popupAdHelperRewardedAd?.showAd(context, { onCompleted.invoke(it) })
        } else {
            onCompleted.invoke(AdDisplayStatus.Failed)
        }
    }

    /**
     * Reloads after Closed or Failed, so the next call finds an ad loading or ready.
     */
    override suspend fun showInterstitialAd(onCompleted: ((AdDisplayStatus) -> Unit)?) {
        val context = currentActivity?.get()
        if (context == null || popupAdHelperInterstitialAd == null) {
            onCompleted?.invoke(AdDisplayStatus.Failed)
        } else {
            popupAdHelperInterstitialAd?.showAd(context, onDismiss = {
                onCompleted?.invoke(it)
                if (it == AdDisplayStatus.Closed || it == AdDisplayStatus.Failed) {
                    popupAdHelperInterstitialAd?.loadAd()
                }
            })
        }
    }

    override suspend fun showRewardedAd(
        onCompleted: (AdDisplayStatus) -> Unit,
        onRewarded: (AdRewardedItem) -> Unit,
    ) {
        // If the helper or activity is missing, this returns without calling onCompleted. The
        // reward callback is installed even when the activity check then fails.
        val helper = popupAdHelperRewardedAd ?: return
        (helper.adLoader as RewardedAdLoader).apply {
            setOnReward { reward -> onRewarded.invoke(reward) }
        }

        val context = currentActivity?.get() ?: return
        // The show runs in the process lifecycle scope, so this function returns before the ad is
        // dismissed.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            popupAdHelperRewardedAd?.showAd(context, onDismiss = {
                onCompleted(it)
                if (it == AdDisplayStatus.Closed || it == AdDisplayStatus.Failed) {
                    popupAdHelperRewardedAd?.loadAd()
                }
            })
        }
    }

    override fun registerBackgroundAppOpenAd() {
        // Observes the whole app's lifecycle, not a single activity, so ON_START and ON_STOP mark
        // app foreground and background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun unregisterBackgroundAppOpenAd() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Mediations receive every event; only ON_START and ON_STOP continue past the next check.
        mediations.forEach { it.onStateChanged(source, event) }
        if (event != Lifecycle.Event.ON_START && event != Lifecycle.Event.ON_STOP) return
        val context = currentActivity?.get() ?: return

        // isAppFromBackground lives on the resume helper's loader state. ON_STOP sets it, and the
        // following ON_START consumes it.
        val openAdState = (popupAdHelperAppOpenAd?.adLoader?.adState as AppOpenAdState?)
        Log.i("MLAdKit", "onStateChanged ${event}")
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (openAdState?.isAppFromBackground == true && !isPreventShowAppOpenAd) {
                    // Cleared before the readiness check, so if another ad is showing this resume
                    // gets no ad at all.
                    openAdState.isAppFromBackground = false
                    if (isAdBackgroundReady()) {
                        // The show is posted on the main thread 200 ms later.
                        Handler(Looper.getMainLooper()).postDelayed({
                            showAppOpenAds(context)
                        }, 200)
                    }
                }
                // Cleared on every ON_START, whether or not an ad was shown.
                isPreventShowAppOpenAd = false
            }

            Lifecycle.Event.ON_STOP -> {
                openAdState?.isAppFromBackground = true
            }

            else -> {}
        }
    }

    /**
     * Returns true when none of the four helpers' loaders reports isShowing. A null helper, loader
     * or state counts as not showing.
     */
    private fun isAdBackgroundReady(): Boolean {
        val listAdHelper = arrayOf(
            popupAdHelperAppOpenAd,
            popupAdHelperFirstAppOpenAd,
            popupAdHelperInterstitialAd,
            popupAdHelperRewardedAd,
        )

        return listAdHelper.none {
            it?.adLoader?.adState?.isShowing() == true
        }
    }

    /**
     * Opened is set before the helper check, so with no helper the state briefly reads Opened and
     * then Closed. After Closed or Failed the resume ad is loaded again for the next return to
     * foreground.
     */
    private fun showAppOpenAds(activity: Activity) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            adBackgroundState.value = AdDisplayStatus.Opened
            if (popupAdHelperAppOpenAd == null) {
                adBackgroundState.value = AdDisplayStatus.Closed
            } else {
                popupAdHelperAppOpenAd?.showAd(activity) {
                    adBackgroundState.value = it
                    if (it == AdDisplayStatus.Closed || it == AdDisplayStatus.Failed) {
                        popupAdHelperAppOpenAd?.loadAd()
                    }
                }
            }
        }
    }
}
