package co.garrebex.remote.universal.activity

import co.garrebex.fluttv.service.samsung.SamsungManager
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.assertPagesOnScreen
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.connectFromHome
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.fromBrandPickerToDiscover
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.setPaid
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.toPage
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.SamsungStandIn
import standin.StandInTv

/**
 * From the app's start, an unpaid user on Wi-Fi connects to the Samsung stand-in found by
 * discovery: the allow dialog shows while the TV asks, then the Samsung remote, every key of its
 * three pages on screen, whose keys (the channel rocker and the keypad's among them) reach the TV
 * in order. Disconnected and connected again, the app comes back with the token the TV gave
 * (no second prompt); the channels tab lists the catalog apps the TV has (not those it lacks), and
 * one opened by a paid user is launched on the TV.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class SamsungRemoteAppTest {
    private val name = "[TV] Samsung App Test 8"

    @Test
    fun allowDialogThenRemoteKeysInOrderTokenOnReconnectAndAppLaunch() {
        val samsung = SamsungStandIn(friendlyName = name, apps = mapOf("3201907018807" to "Netflix", "8000000000008" to "Stand-in App 8"),
            uuid = "standin-samsung-app-8").apply { start() }
        val tv = StandInTv(friendlyName = name, manufacturer = "Samsung Electronics", modelName = "STANDIN",
            searchTargets = listOf("urn:schemas-upnp-org:device:MediaRenderer:1"), uuid = "standin-samsung-app-8").start()
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(SamsungManager.API_URL_PROPERTY, "http://127.0.0.1:${samsung.port}")
        System.setProperty(SamsungManager.REMOTE_URL_PROPERTY, "ws://127.0.0.1:${samsung.port}")
        samsung.promptWaitsForUser = true
        val controller = launch()
        try {
            connectFromHome(name)
            // The allow dialog shows while the TV asks, then (unpaid) the paywall and the remote.
            waitFor(app.getString(R.string.dialog_allow_description))
            samsung.answerPrompt()
            toRemote("#HOME")
            assertPagesOnScreen(3)
            // The channel rocker is the second of the two rockers on the first page.
            listOf(Triple(0, "#HOME", 0), Triple(0, "#MUTE", 0), Triple(0, "#RETURN", 0), Triple(0, "#vol_up", 1),
                Triple(0, "#vol_down", 1), Triple(1, "4", 0), Triple(1, "8", 0), Triple(1, "#PRE_CH", 0)
            ).forEachIndexed { i, (page, key, nth) ->
                toPage(page)
                touch(key, nth)
                waitUntil("key ${i + 1} at the TV") { samsung.keys.size > i }
            }
            assertEquals(
                listOf("KEY_HOME", "KEY_MUTE", "KEY_RETURN", "KEY_CHUP", "KEY_CHDOWN", "KEY_4", "KEY_8", "KEY_PRECH"), samsung.keys
            )
            toPage(0)
            val token = samsung.tokens.single()

            // Disconnect on the discover screen, then connect again: the stored token lets it in.
            click(name)
            fromBrandPickerToDiscover()
            waitFor(app.getString(R.string.is_connected, name))
            click(name)
            idle(1)
            click(app.getString(R.string.disconnect))
            waitFor(app.getString(R.string.searching_for_devices))
            waitFor(name)
            click(name)
            toRemote("#EXIT")
            touch("#EXIT")
            waitUntil("EXIT at the TV") { samsung.keys.size == 9 }
            assertEquals("KEY_EXIT", samsung.keys.last())
            assertEquals(token, samsung.tokensReceived.last())
            assertEquals(1, samsung.allowPrompts)

            // The channels tab lists the TV's catalog app with the catalog's icon, not the catalog's
            // others nor the TV's app the catalog lacks; opening it (paid) launches it on the TV.
            setPaid()
            click(app.getString(R.string.channel_tab))
            val netflix = "#https://icons.example/samsung/netflix.png"
            waitFor(netflix)
            idle(1)
            assertEquals(listOf(netflix), texts().filter { it.startsWith("#https://icons.example/") })
            click(netflix)
            waitUntil("the app launched on the TV") { samsung.launched.isNotEmpty() }
            assertEquals(listOf("3201907018807/NATIVE_LAUNCH"), samsung.launched)
        } finally {
            close(controller)
            tv.close()
            samsung.close()
        }
    }

    /** Past the paywall an unpaid user sees after connecting, to the remote with the key given. */
    private fun toRemote(key: String) {
        val paywall = app.getString(R.string.get_started)
        waitUntil("the paywall or the remote") { paywall in texts() || key in texts() }
        if (paywall in texts()) click("#ic_close")
        waitFor(key)
    }
}
