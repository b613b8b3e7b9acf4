package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.assertPagesOnScreen
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.connectFromHome
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.enterText
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.toPage
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import com.connectsdk.service.WebOSTVService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInTv
import standin.WebOsSsapServer

/**
 * The LG remote from the app's start: the discover screen finds the webOS stand-in, its PIN
 * connects it and opens the LG remote, every key of its three pages on screen; keys of the second
 * and third pages (Live, Setting, Web, blue), Home, Return, Mute and OK reach the TV in that order,
 * and the keyboard key launches the TV's voice app. (The wrong PIN is DiscoverPairAppTest's.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class LgRemoteAppTest {
    @Test
    fun theLgRemoteSendsKeysAndLaunchesAnAppOnTheTv() {
        val tv = StandInTv(uuid = "standin-lg-remote-app", friendlyName = "[LG] Stand-in for the remote").start()
        val ssap = WebOsSsapServer(pin = "13572468").start() as WebOsSsapServer
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(WebOSTVService.PORT_PROPERTY, ssap.port.toString())
        // Each request as its URI's last part and its payload's values (the app list asked on connect aside).
        fun sent() = ssap.requests.zip(ssap.payloads).filter { !it.first.endsWith("/listApps") }.map { (uri, payload) ->
            (listOf(uri.substringAfterLast('/')) + payload.keys().asSequence().map { payload.get(it) }).joinToString(" ")
        }
        val controller = launch()
        try {
            connectFromHome(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            enterText(ssap.pin)
            // Connected: the paywall once more, then the LG remote.
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("HOME")

            assertPagesOnScreen(3)
            // Live, Setting and Web launch TV apps; Mute asks the TV's state first; OK goes as the enter key.
            listOf(Triple(1, "#LIVE", 1), Triple(2, "#SETTING", 2), Triple(2, "#WEB", 3), Triple(2, "#POINT_4_LG", 4),
                Triple(0, "HOME", 5), Triple(0, "RETURN", 6), Triple(0, "#MUTE", 8), Triple(0, "#button_ok", 9),
                Triple(0, "#KEYBOARD", 10)).forEach { (page, key, count) ->
                toPage(page)
                touch(key)
                waitUntil("request $count at the TV") { sent().size >= count }
            }
            assertEquals(
                listOf("launch com.webos.app.livetv", "launch com.palm.app.settings", "launch com.webos.app.browser",
                    "button BLUE", "button HOME", "button BACK", "getStatus", "setMute true", "sendEnterKey", "launch com.webos.app.voice"),
                sent()
            )
        } finally {
            close(controller)
            tv.close()
            ssap.close()
        }
    }
}
