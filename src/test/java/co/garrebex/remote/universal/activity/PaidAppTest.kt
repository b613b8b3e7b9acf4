package co.garrebex.remote.universal.activity

import co.garrebex.fluttv.service.roku.RokuSocket
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.setPaid
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.RokuStandIn

/**
 * A paid user from the app's start, the state set by test code: the Cast tab's subscription banner
 * goes and Settings' premium banner names a VIP user; connecting a Roku passes no paywall, and the
 * premium-only trackpad sends its tap to the Roku as Select.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PaidAppTest {
    @Test
    fun aPaidStateHidesTheBannersAndRunsThePremiumTrackpad() {
        val roku = RokuStandIn(friendlyName = "Roku Stand-in for a paid user", uuid = "standin-roku-paid-app", host = "127.0.0.24")
            .apply { start() }.startDiscovery()
        discoverOn(roku.host, roku.ssdpPort)
        val controller = launch()
        try {
            waitFor(app.getString(R.string.add_your_tv_remote))
            click(app.getString(R.string.cast_tab))
            waitFor("#icon subscription")
            setPaid()
            waitUntil("the banner gone") { "#icon subscription" !in texts() }
            click(app.getString(R.string.setting_tab))
            waitFor(app.getString(R.string.you_are_vip_user))
            assertFalse(app.getString(R.string.go_premium) in texts())

            click(app.getString(R.string.remote_tab))
            click(app.getString(R.string.add_your_tv_remote))
            val next = app.getString(R.string.lb_next).uppercase()
            waitFor(next)
            click(next)
            waitFor(roku.friendlyName)
            click(roku.friendlyName)
            waitFor("#HOME")
            click("#icon_sec")
            waitFor("#track_pad")
            touch("#track_pad")
            waitUntil("the trackpad's key at the Roku") { roku.keys.isNotEmpty() }
            assertEquals(listOf("Select"), roku.keys)
            assertFalse(app.getString(R.string.get_started) in texts())
        } finally {
            close(controller)
            RokuSocket.instance.disconnect()
            roku.close()
        }
    }
}
