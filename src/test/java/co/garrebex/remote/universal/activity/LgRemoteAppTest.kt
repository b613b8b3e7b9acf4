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
import co.garrebex.remote.universal.activity.AppScreen.setPaid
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
 * The LG remote from the app's start, through LGRepository: the discover screen finds the webOS
 * stand-in, its PIN connects it and opens the LG remote, every key of its three pages on screen;
 * keys of the second and third pages (Live, Setting, Web, blue), Home, Return, Mute (on, then
 * off), OK, Pause and Next reach the TV in that order, the keyboard key launches the TV's voice app
 * and a paid user's typed letters reach the TV, and the Channels tab lists the TV's apps. (The
 * wrong PIN is DiscoverPairAppTest's.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class LgRemoteAppTest {
    @Test
    fun theLgRemoteSendsKeysAndLaunchesAnAppOnTheTv() {
        val tv = StandInTv(uuid = "standin-lg-remote-app", friendlyName = "[LG] Stand-in for the remote").start()
        val ssap = WebOsSsapServer(pin = "13572468", apps = mapOf("netflix" to "Netflix", "youtube.leanback.v4" to "YouTube"))
            .start() as WebOsSsapServer
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(WebOSTVService.PORT_PROPERTY, ssap.port.toString())
        // Each request as its URI's last part and its payload's values (what is asked on connect aside).
        val onConnect = listOf("/listApps", "/getVolume", "/getStatus")
        fun sent() = ssap.requests.zip(ssap.payloads).filter { (uri, _) -> onConnect.none { uri.endsWith(it) } }.map { (uri, payload) ->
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
            // Live, Setting and Web launch TV apps; Mute sets the opposite of the TV's mute, read on
            // connect; OK goes as the enter key.
            listOf(1 to "#LIVE", 2 to "#SETTING", 2 to "#WEB", 2 to "#POINT_4_LG", 0 to "HOME", 0 to "RETURN",
                0 to "#MUTE", 0 to "#MUTE", 0 to "#button_ok", 0 to "#PAUSE", 0 to "#NEXT").forEachIndexed { i, (page, key) ->
                toPage(page)
                touch(key)
                waitUntil("request ${i + 1} at the TV") { sent().size > i }
            }
            assertEquals(
                listOf("launch com.webos.app.livetv", "launch com.palm.app.settings", "launch com.webos.app.browser", "button BLUE",
                    "button HOME", "button BACK", "setMute true", "setMute false", "sendEnterKey", "pause", "fastForward"),
                sent()
            )
            assertEquals(false, ssap.mute)

            // The keyboard is premium: for a paid user it opens the TV's voice app, closing the app
            // launched last, and sends each letter typed.
            setPaid()
            touch("#KEYBOARD")
            enterText("o")
            enterText("ok")
            waitUntil("the typed letters at the TV") { sent().size >= 15 }
            assertEquals(
                listOf("close com.webos.app.browser", "launch com.webos.app.voice", "insertText o 0", "insertText k 0"),
                sent().drop(11)
            )

            click("Channels")
            ssap.apps.keys.forEach { waitFor("#http://127.0.0.1:${ssap.port}/icons/$it.png") }
        } finally {
            close(controller)
            tv.close()
            ssap.close()
        }
    }
}
