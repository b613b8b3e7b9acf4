/*
 * Drives the splash screen: an InitSplash action resets usage counters, runs the app initializer
 * and, for non-premium users, waits for the first app-open ad to close or fail before posting
 * Completed, while an initializer failure posts Failed. Both events bump a capped session counter
 * for analytics and mark the state completed, with hasError set only on the failure path. The
 * first-open flag is read once at the start and carried through the event into the state.
 */
package co.garrebex.remote.universal.ui.screen.splash.viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import co.garrebex.mladkit.MLAdKit
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.Utils.compareDate
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.global.AppInitializer
import co.garrebex.remote.universal.di.service.SharePreferenceInterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(
    private val sharePreferenceService: SharePreferenceInterface,
    private val appInitializer: AppInitializer,
) : BaseViewModel<SplashState, SplashEvent, SplashAction>() {
    val tag: String = "SplashViewModel"

    override fun initState(): SplashState {
        return SplashState()
    }

    override fun processAction(action: SplashAction) {
        when (action) {
            is SplashAction.InitSplash -> initSplash(action.context)
        }
    }

    /**
     * Runs on the IO dispatcher because it reads and writes preferences before and around the
     * initializer call.
     */
    private fun initSplash(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            resetLimitSession()

            // Read once before initialization so the same value reaches both the success and
            // failure events.
            val isFirstOpen = sharePreferenceService.isFirstOpen

            appInitializer.init(
                onReady = {

                    viewModelScope.launch(Dispatchers.IO) {
                        // condition for showing ads first open
                        if (!sharePreferenceService.isPremium) {
                            // The ad call is switched onto the main thread.
                            withContext(Dispatchers.Main) {
                                MLAdKit.forceShowFirstAppOpenAd { status ->
                                    when (status) {
                                        // Only Closed or Failed finish the splash; any other
                                        // status is ignored, so the screen keeps waiting until the
                                        // ad is done.
                                        AdDisplayStatus.Closed, AdDisplayStatus.Failed -> {
                                            postEvent(SplashEvent.Completed(isFirstOpen))
                                        }

                                        else -> {}
                                    }
                                }
                            }

                        } else postEvent(SplashEvent.Completed(isFirstOpen))
                    }

                },
                onFailure = {
                    it.printStackTrace()
                    postEvent(SplashEvent.Failed(isFirstOpen))
                },
                localContext = context
            )

        }
    }

    /**
     * Both outcomes set isCompleted to true, so the screen leaves the splash either way and uses
     * hasError to tell the failure apart.
     */
    override fun onEventTriggered(event: SplashEvent) {
        when (event) {
            is SplashEvent.Completed -> {
                sendEventSession()
                setState(
                    viewState.value.copy(
                        isCompleted = true,
                        isFirstOpen = event.isFirstOpen,
                        hasError = false
                    )
                )
            }

            is SplashEvent.Failed -> {
                sendEventSession()

                setState(
                    viewState.value.copy(
                        isCompleted = true,
                        isFirstOpen = event.isFirstOpen,
                        hasError = true
                    )
                )
            }
        }
    }

    /**
     * Zeroes the per-session counters and sets the bottom-bar ad and remote day limits to 1 on
     * every splash start.
     */
    private fun resetLimitSession() {
        sharePreferenceService.setCountSessionLimitRemote(0)
        sharePreferenceService.setCountSessionLimitCast(0)

        sharePreferenceService.setCountLimitAdsBottomBar(1)
        sharePreferenceService.setCountDayLimitRemote(1)
        sharePreferenceService.setCountSessionLimitCast(1)


        // The day counters for cast and remote are cleared only when compareDate returns true for
        // the stored day-of-month value.
        if (compareDate(sharePreferenceService.getNewDayOfMonth)) {
            sharePreferenceService.setCountDayLimitCast(0)
            sharePreferenceService.setCountDayLimitRemote(0)
        }
    }

    private fun sendEventSession() {
        val getCountSession = sharePreferenceService.getCountSession
        // Only counts below 6 are reported: a stored 5 sends 5 and stores 6, after which nothing
        // more is sent or incremented.
        if (getCountSession < 6) {
            AnalyticHelper.eventSessionCount(getCountSession)
            sharePreferenceService.setCountSession(getCountSession + 1)
        }
    }
}
