package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.setRemoteConfig
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.defaultConfigs
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A usage limit from remote config, from the app's start: the first start loads the config (its
 * defaults, with no network); the run then sets the limit of bottom-tab presses to 3 and the limit
 * dialog to come at the first limit reached; on the next start (the config is loaded once per
 * process; each start counts from 1) the first tab press passes and the second, reaching the
 * limit, opens the limit dialog with its remote-config texts.
 */
@RunWith(RobolectricTestRunner::class)
class UsageLimitAppTest {
    @Test
    fun reachingTheTabPressLimitSetByRemoteConfigOpensTheLimitDialog() {
        val title = "Want no more ads?"
        close(launch().also { waitFor(app.getString(R.string.add_your_tv_remote)) })
        val dialogLimit = defaultConfigs[RemoteConfigService.DIALOG_LIMIT_USAGE] as String
        setRemoteConfig(
            RemoteConfigService.LIMIT_FULL_ADS to """{"limit_show_ads_bottom_tab":3}""",
            RemoteConfigService.DIALOG_LIMIT_USAGE to dialogLimit.replace("\"steps_show_dialog\": 2", "\"steps_show_dialog\": 1")
        )

        val controller = launch()
        try {
            waitFor(app.getString(R.string.add_your_tv_remote))
            click(app.getString(R.string.cast_tab))
            assertFalse(title in texts())
            click(app.getString(R.string.remote_tab))
            waitFor(title)
            waitFor("Watch Video Ads")
        } finally {
            close(controller)
        }
    }
}
