package co.garrebex.remote.universal.activity

import analytics.AnalyticsLogger
import analytics.RecordingTracker
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.defaultConfigs
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * With no network, the splash completes on the remote-config defaults within its timeout and goes
 * home; an unpaid user's ad slots (the brand picker's banner) load nothing and the screens still
 * show; the paywall's screen event, logged by the NavHost, reaches the analytics trackers by name.
 */
@RunWith(RobolectricTestRunner::class)
class SplashAdsAnalyticsAppTest {

    @Test
    fun splashOnDefaultsWithoutNetworkNoAdPathAndScreenEventReachesTheLogger() {
        val controller = launch(onWifi = false)
        try {
            // The splash's own timeout is 20 s; home comes well within it.
            waitFor(app.getString(R.string.add_your_tv_remote))
            assertEquals(defaultConfigs[RemoteConfigService.LIMIT_USAGE], RemoteConfigService.remoteConfig.getString(RemoteConfigService.LIMIT_USAGE))

            val tracker = RecordingTracker()
            AnalyticsLogger.trackers += tracker
            click(app.getString(R.string.add_your_tv_remote))
            val next = app.getString(R.string.lb_next).uppercase()
            waitFor(next)
            click(next)
            waitFor(app.getString(R.string.get_started))
            val screen = { tracker.events.firstOrNull { it.props?.get(FirebaseAnalytics.Param.SCREEN_NAME) == "subscription" } }
            waitUntil("the paywall's screen event") { screen() != null }
            assertEquals(FirebaseAnalytics.Event.SCREEN_VIEW, screen()!!.type)
        } finally {
            close(controller)
        }
    }
}
