/*
 * Enforces free-tier usage limits for casting and remote control. Limits come from remote config
 * when the view model is built. Each press increments the stored session and daily counters, and
 * posts a blocking event once a counter has reached its limit. Premium users skip counting and get
 * an event that clears both flags.
 */
package co.garrebex.remote.universal.data.limit.usage

import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.di.service.SharePreferenceService

class LimitUsageViewModel(private val localStorage: SharePreferenceService) :
    BaseViewModel<LimitUsageState, LimitUsageEvent, LimitUsageAction>() {


    /**
     * Set once in initData; zero, including a missing config value, turns off counting for that
     * feature.
     */
    private var limitCastSession = 0
    private var limitRemoteSession = 0
    private var limitCastDate = 0
    private var limitRemoteDate = 0

    /**
     * Placed after the field declarations so their initializers run first and do not reset what
     * initData assigns.
     */
    init {
        initData()
    }

    override fun initState(): LimitUsageState {
        return LimitUsageState()
    }

    /**
     * Copies a press event's flag into state; UpdatePremium clears both flags whatever its
     * argument.
     */
    override fun onEventTriggered(event: LimitUsageEvent) {
        when (event) {
            is LimitUsageEvent.CastPress -> setState(viewState.value.copy(isLimitCast = event.isLimit))
            is LimitUsageEvent.RemotePress -> setState(viewState.value.copy(isLimitRemote = event.isLimit))
            is LimitUsageEvent.UpdatePremium -> setState(viewState.value.copy(isLimitCast = false, isLimitRemote = false))
        }
    }

    override fun processAction(action: LimitUsageAction) {
        if (!localStorage.isPremium) {
            when (action) {
                LimitUsageAction.CastPress -> {
                    // Counting needs both limits positive. The comparison uses counts read before
                    // incrementing. With limitCastSession 3, stored counts 0, 1 and 2 pass, and
                    // the fourth press (count 3) posts a block.
                    if (limitCastSession > 0 && limitCastDate > 0) {
                        val countLimitCast = localStorage.getCountSessionLimitCast
                        val countDayLimitCast = localStorage.getCountDayLimitCast
                        localStorage.setCountSessionLimitCast(countLimitCast + 1)
                        localStorage.setCountDayLimitCast(countDayLimitCast + 1)
                        if (countLimitCast >= limitCastSession) {
                            postEvent(LimitUsageEvent.CastPress(true))
                        } else if (countDayLimitCast >= limitCastDate) {
                            postEvent(LimitUsageEvent.CastPress(true))
                        }
                    }
                }
                LimitUsageAction.RemotePress -> {
                    // Same rule as casting, with the remote counters and limits.
                    if (limitRemoteSession > 0 && limitRemoteDate > 0) {
                        val countLimitRemote = localStorage.getCountSessionLimitRemote
                        val countDayLimitRemote = localStorage.getCountDayLimitRemote
                        localStorage.setCountSessionLimitRemote(countLimitRemote + 1)
                        localStorage.setCountDayLimitRemote(countDayLimitRemote + 1)
                        if (countLimitRemote >= limitRemoteSession) {
                            postEvent(LimitUsageEvent.RemotePress(true))
                        } else if (countDayLimitRemote >= limitRemoteDate) {
                            postEvent(LimitUsageEvent.RemotePress(true))
                        }
                    }
                }
            }
        } else {
            postEvent(LimitUsageEvent.UpdatePremium(true))
        }
    }

    private fun initData() {
        val limitUsage = RemoteConfigService.limitUsage
        limitCastSession = limitUsage.limitCastSession ?: 0
        limitRemoteSession = limitUsage.limitRemoteSession ?: 0
        limitCastDate = limitUsage.limitCastDate ?: 0
        limitRemoteDate = limitUsage.limitRemoteDate ?: 0
        val countDayCastLimit = localStorage.getCountDayLimitCast
        val countDayRemoteLimit = localStorage.getCountDayLimitRemote
        // At startup only the daily count is checked. A limit of 5 with a count of 5 posts a
        // block, and a zero limit makes the range empty.
        if (limitCastDate in 1..countDayCastLimit) {
            postEvent(LimitUsageEvent.CastPress(true))
        }
        if (limitRemoteDate in 1..countDayRemoteLimit) {
            postEvent(LimitUsageEvent.RemotePress(true))
        }
    }
}
