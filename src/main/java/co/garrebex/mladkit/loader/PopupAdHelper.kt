package co.garrebex.mladkit.loader

import android.app.Activity
import co.garrebex.mladkit.base.IAdLoader
import co.garrebex.mladkit.base.IntOnAdLoadListener
import co.garrebex.mladkit.model.AppOpenAdState
import co.garrebex.mladkit.model.InterstitialAdState
import co.garrebex.mladkit.model.RewardedAdState
import co.garrebex.mladkit_core.model.AdDisplayStatus
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Keeps one full-screen ad of a kind ready: loads it through adLoader from the ad unit ids in
 * order, the next id after a failure, and shows it.
 */
class PopupAdHelper(
    private val adUnitIds: List<String>,
    val adLoader: IAdLoader,
) {
    private enum class LoadState { Idle, Loading, Loaded, Failed }

    private val loadState = MutableStateFlow(LoadState.Idle)

    /**
     * Does nothing while a load runs or an ad waits to be shown.
     */
    fun loadAd() {
        if (adUnitIds.isEmpty()) return
        if (loadState.value == LoadState.Loading || loadState.value == LoadState.Loaded) return
        loadState.value = LoadState.Loading
        load(0)
    }

    private fun load(index: Int) {
        adLoader.load(adUnitIds[index], object : IntOnAdLoadListener {
            override fun onAdLoadSuccess(ad: Any) {
                when (val state = adLoader.adState) {
                    is InterstitialAdState -> state.ad = ad as InterstitialAd
                    is AppOpenAdState -> state.ad = ad as AppOpenAd
                    is RewardedAdState -> state.ad = ad as RewardedAd
                }
                loadState.value = LoadState.Loaded
            }

            override fun onAdFailToLoad(error: LoadAdError) {
                if (index + 1 < adUnitIds.size) {
                    load(index + 1)
                } else {
                    loadState.value = LoadState.Failed
                }
            }
        })
    }

    /**
     * Shows the loaded ad; with none, onDismiss gets Failed at once. The ad is used up either way.
     */
    suspend fun showAd(context: Activity, onDismiss: ((AdDisplayStatus) -> Unit)? = null) {
        if (loadState.value == LoadState.Loaded) loadState.value = LoadState.Idle
        adLoader.showAd(context, onDismiss)
    }

    /**
     * Waits up to timeout ms for a load in progress to end, then shows as above.
     */
    suspend fun showAd(timeout: Long, context: Activity, onDismiss: ((AdDisplayStatus) -> Unit)?) {
        withTimeoutOrNull(timeout) {
            loadState.first { it != LoadState.Loading }
        }
        showAd(context, onDismiss)
    }
}
