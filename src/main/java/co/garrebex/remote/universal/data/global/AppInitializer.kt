/*
 * Brings the app's services up in a fixed order before signalling readiness. It fetches remote
 * config, builds the analytics trackers, overwrites the Adjust tracker's event tokens with remote
 * values, starts the store manager, asks for ad consent, and only then starts the ad kit. Ads are
 * preloaded only for non-premium users, and then onReady runs on the main thread. The pieces share
 * the AnalyticsLogger tracker list, one IO coroutine scope and a flag that later calls check so
 * they skip the whole sequence.
 */
package co.garrebex.remote.universal.data.global

import android.app.Application
import android.content.Context
import adjust.ActivityTracker
import adjust.AdjustConfig
import adjust.AdjustTracker
import analytics.AnalyticsLogger
import analytics.AnalyticsProvider
import analytics.DeviceInfoCollector
import co.garrebex.mladkit.MLAdKit
import co.garrebex.mladkit_core.listener.TrackingAdListener
import co.garrebex.mladkit_core.model.AdConfig
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdType
import co.garrebex.mladkit_core.model.LoadAdParams
import co.garrebex.mladkit_core.model.LoadAdRequestBuilder
import co.garrebex.mladkit_core.utils.UserMessageManager
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.data.adjust.asToMap
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.di.service.SharePreferenceInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import tracking.AdRevenueData
import events.AnalyticsEvent
import co.garrebex.remote.universal.widget.findActivity
import timber.log.Timber

/**
 * Holds the application context for trackers and the ad kit, the store manager started during
 * init, and preferences read for the premium check.
 */
class AppInitializer(
    val context: Context,
    private val storekitManager: StorekitManager,
    val localStorage: SharePreferenceInterface,
) {
    /**
     * This flag becomes true only on the main thread, right after onReady runs. A call to init
     * made before that point repeats the whole sequence.
     */
    private var wasInitialized = false
    /**
     * This scope is never cancelled here, so work launched on it can outlive the init call that
     * started it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    suspend fun init(onReady: () -> Unit, onFailure: (Exception) -> Unit, localContext: Context) {
        // Once setup has finished, onReady is invoked directly and its Unit result is returned, so
        // nothing else runs.
        if (wasInitialized) return onReady()
        try {
            // The limit is 20000 ms, or 20 s. If the block runs past it, withTimeout throws
            // TimeoutCancellationException, which is an Exception subclass, so the catch below
            // reports it through onFailure.
            withTimeout(20000) {
                Timber.tag(TAG)
                Timber.d("fetch remote config")

                //fetch remote config
                RemoteConfigService.init()

                Timber.tag(TAG)
                Timber.d("remote config fetched")

                val qonVersionApiKey = AppEnvConfig.qonVersionApiKey
                val adjustToken = AppEnvConfig.adjustToken
                val adjustTokens = RemoteConfigService.adjustTokens.asToMap() as Map<String, Any>
                val adjustConfig = AdjustConfig(
                    appToken = adjustToken,
                    eventTokens = adjustTokens,
                )

                // Four providers are requested from the collector, in this order.
                val setupFlags = arrayListOf(
                    AnalyticsProvider.FIREBASE,
                    AnalyticsProvider.FACEBOOK,
                    AnalyticsProvider.ADJUST,
                    AnalyticsProvider.QON_VERSION
                )

                // The collector is handed a way to register a tracker for activity lifecycle
                // callbacks on the Application. This requires context.applicationContext to be an
                // Application.
                val registerCallback = { tracker: ActivityTracker ->
                    (context.applicationContext as Application).registerActivityLifecycleCallbacks(
                        tracker
                    )
                }

                // The callback is stored so that later code can start analytics initialization
                // without a suspending context. Each call launches a new coroutine on the IO
                // scope.
                AnalyticsLogger.initCallback = {
                    scope.launch {
                        AnalyticsLogger.init(this@AppInitializer.context)
                    }
                }

                // The collector runs on the IO dispatcher. Init suspends until it and the job it
                // starts return, so the trackers exist before their tokens are replaced below.
                withContext(Dispatchers.IO) {
                    DeviceInfoCollector(
                        true,
                        this@AppInitializer.context,
                        qonVersionApiKey,
                        adjustConfig,
                        false,
                        setupFlags,
                        registerCallback,
                    ).collect(this)
                }

                // Pass remote Adjust event tokens to the tracker
                val adjustEventTokens = RemoteConfigService.adjustTokens.asToMap() as Map<String, String>
                // Only the first AdjustTracker in the list receives the remote tokens, and the
                // break stops the search there. If the list has no such tracker, the tokens are
                // dropped.
                for (tracker in AnalyticsLogger.trackers) {
                    if (tracker is AdjustTracker) {
                        // The existing tokens are cleared before the remote ones are added, so
                        // tokens missing from remote config are removed, not kept.
                        tracker.eventTokens.apply {
                            clear()
                            putAll(adjustEventTokens)
                        }
                        break
                    }
                }

                // The store manager is started after analytics is ready and before the consent
                // request.
                storekitManager.init()

                // Init AdMod Kit
                val activity = localContext.findActivity()

                // These device identifiers are passed to the consent request as its test device
                // list.
                val idGdaTest: List<String> = listOf(
                    "92C22628DDF68D6BB87AE5413EFC8D41",
                    "cbdb63fa-fde0-4fa1-a050-3574115b456d",
                    "76523C3822512C87AC5938BA8036B8B8",
                    "0C0CBB0BED24FF02C85A09D770D7AF86",
                    "02E7C586A0542230A8BBAA47F3B2D806",
                    "E5D76C107AB975BDCDC1CC81B58DDFB4",
                    "ACD50E145E1CE9B4F69FF33A5CCE14A1",
                    "fc80f090-3981-40bb-a208-579e948a9346"
                )

                // Ad kit setup is reached only through onCompleted. The trailing lambda handles a
                // consent error by logging it as an analytics event built from the error's map,
                // and it does not call onReady.
                UserMessageManager.requestConsentForm(
                    activity,
                    idGdaTest,
                    onCompleted = { initAdsAdModKit(onReady) },
                ) {
                    AnalyticsLogger.logEvent(
                        AnalyticsEvent(
                            "consent_ad_error",
                            it.toMap()
                        )
                    )
                }
            }

        } catch (e: Exception) {
            // Any failure inside the timeout block, including the timeout itself, is logged and
            // passed to onFailure. wasInitialized stays false, so a later call retries from the
            // start.
            Timber.tag(TAG)
            Timber.e(e)
            onFailure(e)
        }
    }

    /**
     * The open-app and resume slots both use the same open-ad unit id. The test device list here
     * differs from the one used for consent.
     */
    fun initAdsAdModKit(onReady: () -> Unit) {
        val config = AdConfig(
            interstitialId = AppEnvConfig.interstitialAdIdAdmob,
            appOpenId = AppEnvConfig.openAdIdAdmob,
            resumeAdId = AppEnvConfig.openAdIdAdmob,
            bannerId = AppEnvConfig.bannerAdIdAdmob,
            nativeAdId = AppEnvConfig.nativeAdIdAdmob,
            testDevices = arrayListOf(
                "cbdb63fa-fde0-4fa1-a050-3574115b456d",
                "76523C3822512C87AC5938BA8036B8B8",
                "0C0CBB0BED24FF02C85A09D770D7AF86",
                "02E7C586A0542230A8BBAA47F3B2D806",
                "E1F5627E7511D870BC734299A7A64856"
            )
        )

        MLAdKit.init(
            context = context,
            adConfig = config,
            trackingAdListener = object : TrackingAdListener() {
                override fun onAdRevenue(
                    adType: AdType,
                    adSource: AdSource,
                    adUnitId: String,
                    revenue: Double,
                    currencyCode: String,
                    precision: String?,
                    networkName: String?,
                    placement: String?
                ) {
                    super.onAdRevenue(
                        adType,
                        adSource,
                        adUnitId,
                        revenue,
                        currencyCode,
                        precision,
                        networkName,
                        placement
                    )

                    // The revenue record's adType field takes the ad source's string. The
                    // remaining fields are copied directly from the callback.
                    val params = AdRevenueData(
                        adType = adSource.source,
                        revenue = revenue,
                        currencyCode = currencyCode,
                        adUnitId = adUnitId,
                        precision = precision,
                        networkName = networkName
                    )

                    // A null appContext is taken to mean analytics was never initialized. launch
                    // returns at once, so the loop below does not wait for that initialization to
                    // finish.
                    if (AnalyticsLogger.appContext == null) {
                        AnalyticsLogger.initCallback.invoke()
                    }
                    // Forward the revenue to every enabled tracker
                    for (tracker in AnalyticsLogger.trackers) {
                        // Each tracker gets its own try block, so an exception from one tracker is
                        // logged and the others still receive the revenue.
                        try {
                            if (tracker.isEnabled()) {
                                Timber.tag("MLAnalysis")
                                Timber.i(params.toString())
                                tracker.logRevenue(params)
                            }
                        } catch (e: Exception) {
                            Timber.tag("MLAnalysis")
                            Timber.e(e)
                        }
                    }
                }

                override fun trackingEventAd(
                    event: String,
                    adType: AdType,
                    adSource: AdSource,
                    adUnitId: String
                ) {
                    super.trackingEventAd(event, adType, adSource, adUnitId)
                    // Each ad tracking event is sent on under its own name, with the ad source
                    // string and the ad type value as parameters.
                    AnalyticsLogger.logEvent(
                        AnalyticsEvent(
                            event,
                            mapOf("source" to adSource.source, "type" to adType.value)
                        )
                    )
                }
            },
            onCompleted = {
                Timber.tag(TAG)
                Timber.d("ad kit completion")
                scope.launch(Dispatchers.IO) {
                    // The premium flag is read on the IO dispatcher. The ad kit calls then switch
                    // to Main.
                    if (!localStorage.isPremium) {
                        withContext(Dispatchers.Main) {
                            MLAdKit.registerBackgroundAppOpenAd()

                            // Preloading requests app-open, resume, interstitial and native ads.
                            // The native ads use the single native unit id from the environment
                            // config.
                            MLAdKit.preloadAds(
                                LoadAdRequestBuilder()
                                    .preloadAppOpen()
                                    .preloadAppResume()
                                    .preloadInterstitial()
                                    .preloadNative(
                                        LoadAdParams(
                                            context,
                                            listOf(AppEnvConfig.nativeAdIdAdmob)
                                        )
                                    ).build()
                            )
                        }
                    }
                    // This child coroutine runs for both premium and non-premium users. Because it
                    // is launched after the preload block has returned, onReady never comes before
                    // preloading has been requested.
                    launch(Dispatchers.Main) {
                        Timber.tag(TAG)
                        Timber.d("onReady")
                        onReady.invoke()
                        wasInitialized = true
                    }
                }
            },
        )
    }

    companion object {
        /**
         * This tag labels every Timber log from this class except the ad revenue logs, which use
         * their own tag.
         */
        private const val TAG = "AppInitializer"
    }
}
