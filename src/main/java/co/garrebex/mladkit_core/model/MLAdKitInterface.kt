package co.garrebex.mladkit_core.model

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import co.garrebex.mladkit_core.listener.TrackingAdListener

/**
 * The ad kit's entry points, as MLAdKit implements them.
 */
interface MLAdKitInterface {
    fun init(
        context: Context,
        adConfig: AdConfig,
        trackingAdListener: TrackingAdListener? = null,
        mediations: List<MLAdMediation> = emptyList(),
        isDebug: Boolean = false,
        onCompleted: (Boolean) -> Unit,
    )

    fun updateActivity(activity: Activity)

    fun showTestMode()

    fun preloadAds()

    fun preloadFirstAppOpenAd()

    fun preloadAds(loadAdRequest: LoadAdRequest)

    fun preventShowAppOpenAd()

    suspend fun forceShowFirstAppOpenAd(onCompleted: ((AdDisplayStatus) -> Unit)?)

    suspend fun forceShowFirstAppOpenAd(timeout: Long, onCompleted: ((AdDisplayStatus) -> Unit)?)

    suspend fun forceShowInterstitialAd(onCompleted: ((AdDisplayStatus) -> Unit)?)

    suspend fun forceShowRewardedAd(onCompleted: (AdDisplayStatus) -> Unit, onRewarded: (AdRewardedItem) -> Unit)

    suspend fun showInterstitialAd(onCompleted: ((AdDisplayStatus) -> Unit)? = null)

    suspend fun showRewardedAd(onCompleted: (AdDisplayStatus) -> Unit, onRewarded: (AdRewardedItem) -> Unit)

    fun registerBackgroundAppOpenAd()

    fun unregisterBackgroundAppOpenAd()
}

/**
 * Another ad network set up beside AdMob; MLAdKit passes it the context, the current activity and
 * the app's lifecycle events.
 */
interface MLAdMediation {
    fun init(context: Context)

    fun updateActivity(activity: Activity)

    fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event)
}
