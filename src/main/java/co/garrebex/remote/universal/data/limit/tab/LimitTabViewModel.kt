/*
 * Enforces tap-count limits for the cast and remote features and decides when to show interstitial
 * ads, a subscription prompt or a rating prompt. Limits are read once from RemoteConfigService
 * when the view model is built. processAction receives each click action, adds one to a counter
 * kept in sharePreferenceService, and passes the new count to a private helper. The helper stores
 * the count and posts a LimitTabEvent. onEventTriggered turns each event into a copy of
 * LimitTabState with the matching flags changed. Premium users never advance a counter, except the
 * rating counter; their actions instead clear every prompt flag.
 */
package co.garrebex.remote.universal.data.limit.tab

import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.limit.ad.LimitAdsType
import co.garrebex.remote.universal.data.limit.usage.LimitPressedType
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.di.service.SharePreferenceService
import timber.log.Timber

/**
 * Holds no counters of its own. Every count is read from sharePreferenceService and written back
 * to it, so counts carry over between instances.
 */
class LimitTabViewModel(
    private val sharePreferenceService: SharePreferenceService
) : BaseViewModel<LimitTabState, LimitTabEvent, LimitTabAction>() {

    val tag = "LimitTabViewModel"
    /**
     * The limits below are copied once from remote config in init and never change afterwards. A
     * value of 0, including a missing config value, turns off the matching limit because
     * processAction checks for values above 0 first.
     */
    private var limitCastSession = 0
    private var limitCastDay = 0
    private var limitCastMonth = 0
    private var limitRemoteSession = 0
    private var limitRemoteDay = 0
    private var limitRemoteMonth = 0
    private var limitShowAdsRemote = 0
    private var limitShowAdsCast = 0
    private var limitShowAdsBottomTab = 0

    init{
        val usage = RemoteConfigService.limitUsage
        limitCastSession = usage.limitCastSession ?: 0
        limitCastDay = usage.limitCastDay ?: 0
        limitCastMonth = usage.limitCastMonth ?: 0

        limitRemoteSession = usage.limitRemoteSession ?: 0
        limitRemoteDay = usage.limitRemoteDay ?: 0
        limitRemoteMonth = usage.limitRemoteMonth ?: 0

        val limitInter = RemoteConfigService.limitShowInterstitial
        limitShowAdsRemote = limitInter.limitAdsRemote ?: 0
        limitShowAdsCast = limitInter.limitAdsCast ?: 0
        limitShowAdsBottomTab = limitInter.limitAdsBottomTab ?: 0

        // Runs after all limits are assigned, because it compares the stored day counts against
        // limitCastDay and limitRemoteDay.
        updateInitLimit()
    }

    /**
     * Saves both counters before it compares them, so a count is kept even when no prompt follows.
     * The check uses greater-or-equal, so the prompt is posted again on every later tap too. For
     * example, with limitCastSession 3 and limitCastDay 10, a sessionCount of 3 and a dayCount of
     * 4 posts ShowSubscriptionCast(true) once. Other LimitPressedType values do nothing.
     */
    private fun createCountLimit(
        sessionCount: Int,
        dayCount: Int,
        type: LimitPressedType,
    ) {
        when (type) {
            LimitPressedType.Cast -> {
                Timber.tag(tag)
                Timber.d("$type $sessionCount $dayCount")
                sharePreferenceService.setCountSessionLimitCast(sessionCount)
                sharePreferenceService.setCountDayLimitCast(dayCount)
                // The two checks are independent. When both counts have reached their limits, the
                // same event is posted twice.
                if (sessionCount >= limitCastSession) {
                    postEvent(LimitTabEvent.ShowSubscriptionCast(true))
                }
                if (dayCount >= limitCastDay) {
                    postEvent(LimitTabEvent.ShowSubscriptionCast(true))
                }
            }

            LimitPressedType.Remote -> {
                Timber.tag(tag)
                Timber.d("$type $sessionCount $dayCount")
                sharePreferenceService.setCountSessionLimitRemote(sessionCount)
                sharePreferenceService.setCountDayLimitRemote(dayCount)
                if (sessionCount >= limitRemoteSession) {
                    postEvent(LimitTabEvent.ShowSubscriptionRemote(true))
                }
                if(dayCount >= limitRemoteDay){
                    postEvent(LimitTabEvent.ShowSubscriptionRemote(true))
                }
            }
            else -> {}
        }
    }

    /**
     * Saves the count and then posts true or false, so the state flag is set again on every call
     * rather than only when an ad is due. Callers only reach this with a limit above 0, which
     * keeps the modulo from dividing by zero.
     */
    private fun createCountShowInterstitial(type: LimitAdsType, count: Int) {
        when (type) {
            LimitAdsType.Cast -> {
                Timber.tag(tag)
                Timber.d("$type $count")
                sharePreferenceService.setCountLimitAdsCast(count)
                // With limitShowAdsCast 3, counts 1 and 2 post false and count 3 posts true.
                // Counts 6, 9 and so on also post true.
                if (count % limitShowAdsCast == 0) {
                    postEvent(LimitTabEvent.ShowInterstitialAdsCast(true))
                } else {
                    postEvent(LimitTabEvent.ShowInterstitialAdsCast(false))
                }
            }

            LimitAdsType.Remote -> {
                Timber.tag(tag)
                Timber.d("$type $count")
                sharePreferenceService.setCountLimitAdsRemote(count)
                if (count % limitShowAdsRemote == 0) {
                    postEvent(LimitTabEvent.ShowInterstitialAdsRemote(true))
                } else {
                    Timber.tag(tag)
                    Timber.d("$type $count")
                    postEvent(LimitTabEvent.ShowInterstitialAdsRemote(false))
                }
            }

            LimitAdsType.BottomTab -> {
                Timber.tag(tag)
                Timber.d("$type $count")
                sharePreferenceService.setCountLimitAdsBottomBar(count)
                if (count % limitShowAdsBottomTab == 0) {
                    postEvent(LimitTabEvent.ShowInterstitialAdsBottomBar(true))
                } else {
                    postEvent(LimitTabEvent.ShowInterstitialAdsBottomBar(false))
                }
            }

            else -> {}
        }
    }

    /**
     * Restores the subscription prompt at startup when an earlier run already reached the day
     * limit. It does not advance any counter.
     */
    private fun updateInitLimit() {
        val sessionCast = sharePreferenceService.getCountDayLimitCast
        val sessionRemote = sharePreferenceService.getCountDayLimitRemote

        // This is true only when the limit is at least 1 and the stored count is at least the
        // limit. For example, a limit of 5 with a stored count of 5 posts the event, while a limit
        // of 0 never does.
        if (limitCastDay in 1..sessionCast) {
            postEvent(LimitTabEvent.InitLimitCast(true))
        }
        if (limitRemoteDay in 1..sessionRemote) {
            postEvent(LimitTabEvent.InitLimitRemote(true))
        }
    }

    /**
     * Sends the event that clears every prompt and ad flag at once.
     */
    private fun updatePremium() {
        postEvent(LimitTabEvent.UpdatePremium)
    }

    override fun initState(): LimitTabState {
        return LimitTabState()
    }

    /**
     * Each branch copies the current viewState value, so fields that the event does not name keep
     * their values. Both the subscription events and the InitLimit events write to the same two
     * showSubscription flags.
     */
    override fun onEventTriggered(event: LimitTabEvent) {
        when (event) {
            is LimitTabEvent.ShowSubscriptionRemote -> {
                setState(
                    viewState.value.copy(
                        showSubscriptionRemote = event.showSubscription
                    )
                )
            }

            is LimitTabEvent.ShowSubscriptionCast -> {
                setState(
                    viewState.value.copy(
                        showSubscriptionCast = event.showSubscription
                    )
                )
            }

            is LimitTabEvent.UpdatePremium -> {
                // Clears all five subscription and interstitial flags. It does not touch
                // showRating.
                setState(
                    viewState.value.copy(
                        showSubscriptionRemote = false,
                        showSubscriptionCast = false,
                        showInterstitialAdsRemote = false,
                        showInterstitialAdsCast = false,
                        showInterstitialAdsBottomBar = false
                    )
                )
            }

            is LimitTabEvent.ShowInterstitialAdsRemote -> {
                setState(
                    viewState.value.copy(
                        showInterstitialAdsRemote = event.showInterstitialAds
                    )
                )
            }

            is LimitTabEvent.ShowInterstitialAdsBottomBar -> {
                setState(
                    viewState.value.copy(
                        showInterstitialAdsBottomBar = event.showInterstitialAds
                    )
                )
            }

            is LimitTabEvent.ShowInterstitialAdsCast -> {
                setState(
                    viewState.value.copy(
                        showInterstitialAdsCast = event.showInterstitialAds
                    )
                )
            }
            is LimitTabEvent.InitLimitRemote -> {
                setState(
                    viewState.value.copy(
                        showSubscriptionRemote = event.onLimit
                    )
                )
            }
            is LimitTabEvent.InitLimitCast -> {
                setState(
                    viewState.value.copy(
                        showSubscriptionCast = event.onLimit
                    )
                )
            }
            is LimitTabEvent.ShowRatingRemote -> {
                setState(
                    viewState.value.copy(
                        showRating = event.showRating
                    )
                )
            }
        }
    }

    /**
     * Each action is counted only when its limits are all above 0 and the user is not premium. A
     * premium user gets updatePremium instead. A non-premium user with a limit of 0 gets no event
     * at all.
     */
    override fun processAction(action: LimitTabAction) {
        when (action) {
            is LimitTabAction.CastClickLimitAction -> {
                // All three cast limits must be above 0 before any counting happens. The month
                // limit only takes part in this gate.
                if (limitCastDay > 0
                    && limitCastSession > 0
                    && limitCastMonth > 0
                    && !sharePreferenceService.isPremium
                ) {

                    // Adds one to the stored values before passing them on. For example, stored
                    // counts of 2 and 7 become 3 and 8, and those are the values createCountLimit
                    // saves.
                    val countDayLimitCast = sharePreferenceService.getCountDayLimitCast + 1
                    createCountLimit(
                        sharePreferenceService.getCountSessionLimitCast + 1,
                        countDayLimitCast,
                        LimitPressedType.Cast
                    )
                } else if (sharePreferenceService.isPremium) {
                    updatePremium()
                }

            }

            is LimitTabAction.RemoteClickLimitAction -> {
                if (limitRemoteSession > 0
                    && limitRemoteDay > 0
                    && limitRemoteMonth > 0
                    && !sharePreferenceService.isPremium
                ) {
                    createCountLimit(
                        sharePreferenceService.getCountSessionLimitRemote + 1,
                        sharePreferenceService.getCountDayLimitRemote + 1,
                        LimitPressedType.Remote
                    )
                } else if (sharePreferenceService.isPremium) {
                    updatePremium()
                }

            }

            is LimitTabAction.BottomBarClickAction -> {
                // Bottom-bar taps use their own stored counter and their own interval, separate
                // from the remote and cast ad counts.
                if (limitShowAdsBottomTab > 0 && !sharePreferenceService.isPremium) {
                    val countLimitAdsBottomBar = sharePreferenceService.getCountLimitAdsBottomBar + 1
                    createCountShowInterstitial(LimitAdsType.BottomTab, countLimitAdsBottomBar)
                } else if (sharePreferenceService.isPremium) {
                    updatePremium()
                }
            }

            is LimitTabAction.CastAdsLimitAction -> {
                if (limitShowAdsCast > 0 && !sharePreferenceService.isPremium) {
                    val countCastAds = sharePreferenceService.getCountLimitAdsCast + 1
                    createCountShowInterstitial(LimitAdsType.Cast, countCastAds)
                } else if (sharePreferenceService.isPremium) {
                    updatePremium()
                }
            }

            is LimitTabAction.RemoteAdsLimitAction -> {
                // Counts every remote ad action for the rating prompt, whether or not the user is
                // premium. The stored value is raised, but the check below uses the value read
                // before the increment.
                val countRatingLimit = sharePreferenceService.getCountRatingLimit
                sharePreferenceService.setCountRatingLimit(countRatingLimit + 1)
                Timber.tag("AAAAAA")
                Timber.d(countRatingLimit.toString())
                // Rating prompt on every third remote ad action
                if (countRatingLimit % 3 == 0) {
                    postEvent(LimitTabEvent.ShowRatingRemote(true))
                } else {
                    postEvent(LimitTabEvent.ShowRatingRemote(false))
                }

                // The rating event is posted before this check, so a premium user gets the rating
                // flag set and then every prompt flag cleared by updatePremium.
                if (limitShowAdsRemote > 0 && !sharePreferenceService.isPremium) {
                    val countAdsRemote = sharePreferenceService.getCountLimitAdsRemote + 1
                    createCountShowInterstitial(LimitAdsType.Remote, countAdsRemote)
                } else if (sharePreferenceService.isPremium) {
                    updatePremium()
                }
            }

            else -> {}
        }
    }


}
