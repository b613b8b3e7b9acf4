package co.garrebex.remote.universal.data.limit.ad

import android.content.Context
import androidx.lifecycle.viewModelScope
import co.garrebex.mladkit.MLAdKit
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.ads.showInterstitialAds
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.di.service.SharePreferenceService
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Counts remote and cast presses of non-premium users and shows an interstitial every N presses
 * (remote config limit_show_interstitial_ads). When the ads layer offers the limit dialog instead,
 * the state is limited until the dialog is closed; a rewarded ad unlocks one media type.
 */
class LimitAdViewModel(private val localStorage: SharePreferenceService) :
    BaseViewModel<LimitAdState, LimitAdEvent, LimitAdAction>() {

    private val tag = "LimitAdViewModel"
    private var limitAdsRemote = 0
    private var limitAdsCast = 0

    init {
        try {
            val info = RemoteConfigService.limitShowInterstitial
            limitAdsRemote = info.limitAdsRemote ?: 0
            limitAdsCast = info.limitAdsCast ?: 0
        } catch (e: Exception) {
            Timber.tag(tag).e(e)
        }
    }

    override fun initState(): LimitAdState = LimitAdState()

    override fun onEventTriggered(event: LimitAdEvent) {
        when (event) {
            is LimitAdEvent.ShowDialogLimit -> setState(viewState.value.copy(showDialogLimit = event.isLimit))
            is LimitAdEvent.Rewarded -> setState(viewState.value.copy(rewardedApps = viewState.value.rewardedApps + event.mediaType))
            is LimitAdEvent.UpdatePremium -> setState(LimitAdState())
        }
    }

    override fun processAction(action: LimitAdAction) {
        if (localStorage.isPremium) {
            postEvent(LimitAdEvent.UpdatePremium)
            return
        }
        when (action) {
            LimitAdAction.RemotePressed -> if (limitAdsRemote > 0) {
                val count = localStorage.getCountLimitAdsRemote + 1
                localStorage.setCountLimitAdsRemote(count)
                if (count % limitAdsRemote == 0) showInterstitial()
            }

            LimitAdAction.CastPressed -> if (limitAdsCast > 0) {
                val count = localStorage.getCountLimitAdsCast + 1
                localStorage.setCountLimitAdsCast(count)
                if (count % limitAdsCast == 0) showInterstitial()
            }

            LimitAdAction.DialogLimitClose -> postEvent(LimitAdEvent.ShowDialogLimit(false))
        }
    }

    private fun showInterstitial() {
        viewModelScope.launch {
            showInterstitialAds(onDialogLimit = { postEvent(LimitAdEvent.ShowDialogLimit(true)) })
        }
    }

    /**
     * False while the limit dialog stands, unless a rewarded ad unlocked this media type.
     */
    fun allowApp(mediaType: MediaType): Boolean =
        localStorage.isPremium || !viewState.value.isLimit() || mediaType in viewState.value.rewardedApps

    fun watchRewardedAd(context: Context, mediaType: MediaType) {
        Timber.tag(tag).d("watchRewardedAd $mediaType from ${context.javaClass.simpleName}")
        viewModelScope.launch {
            MLAdKit.showRewardedAd(
                onCompleted = { status -> Timber.tag(tag).d("rewarded ad $status") },
                onRewarded = { postEvent(LimitAdEvent.Rewarded(mediaType)) }
            )
        }
    }
}
