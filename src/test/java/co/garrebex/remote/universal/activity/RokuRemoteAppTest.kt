package co.garrebex.remote.universal.activity

import android.Manifest
import co.garrebex.fluttv.service.roku.RokuSocket
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.connectFromHome
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.enterText
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.setPaid
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.activity.LocalCast.pickFirst
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.placeThree
import co.garrebex.remote.universal.util.server.KtorSever
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.RokuStandIn

/**
 * The Roku remote from the app's start: the brand picker and the discover screen find the Roku
 * stand-in, connecting to it opens the Roku remote, Home, Up, Volume Up and OK reach the stand-in
 * in that order, the premium-only trackpad sends an unpaid user to the paywall, and the Channels
 * tab shows the stand-in's apps. Through RokuRepository: the media keys, Option, Replay and power
 * off arrive as their ECP keys, a word typed by a paid user as Lit_ keys, and a local photo picked
 * on the Cast tab as ECP input with its local-server URL. A tall screen keeps the whole remote and
 * device list in view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class RokuRemoteAppTest {
    @Test
    fun theRokuRemoteSendsKeysToTheRokuAndGatesThePremiumTrackpad() {
        val roku = RokuStandIn(
            friendlyName = "Roku Stand-in for the remote",
            uuid = "standin-roku-remote-app",
            apps = mapOf("12" to "Stand-in Movies", "837" to "Stand-in Tube"),
            host = "127.0.0.21"
        ).apply { start() }.startDiscovery()
        discoverOn(roku.host, roku.ssdpPort)
        val controller = launch()
        try {
            connectFromHome(roku.friendlyName)
            // Connected: the paywall once more, then the Roku remote.
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("#HOME")

            // The arrows share one label; the D-pad is turned so Up is the topmost.
            listOf("#HOME", "#up", "#vol_up", "#button_ok").forEachIndexed { i, key ->
                touch(key)
                waitUntil("key ${i + 1} at the Roku") { roku.keys.size > i }
            }
            assertEquals(listOf("Home", "Up", "VolumeUp", "Select"), roku.keys)

            // The trackpad is premium-only: an unpaid tap opens the paywall and sends nothing.
            click("#icon_sec")
            waitFor("#track_pad")
            touch("#track_pad")
            waitFor(app.getString(R.string.get_started))
            assertEquals(4, roku.keys.size)

            click("#ic_close")
            waitFor("#HOME")
            // The Channels tab lists the apps the Roku reported, each card named by its icon address.
            click("Channels")
            roku.apps.keys.forEach { waitFor("#http://${roku.host}:${roku.port}/query/icon/$it") }

            click(app.getString(R.string.remote_tab))
            waitFor("#OPTION")
            val before = roku.keys.size
            listOf("#OPTION", "#REPLACE", "#PLAY", "#PREVIOUS", "#NEXT", "#icon off").forEachIndexed { i, key ->
                touch(key)
                waitUntil("$key at the Roku") { roku.keys.size > before + i }
            }
            assertEquals(listOf("Info", "InstantReplay", "Play", "Rev", "Fwd", "PowerOff"), roku.keys.drop(before))

            // Text is premium: a paid user's keyboard sends each letter typed.
            setPaid()
            touch("#KEYBOARD")
            enterText("o")
            enterText("ok")
            waitUntil("the typed word at the Roku") { roku.keys.takeLast(2) == listOf("Lit_o", "Lit_k") }

            placeThree(app, "images", ".jpg", "image/jpeg")
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            click(app.getString(R.string.cast_tab))
            waitFor(app.getString(R.string.image_item))
            click(app.getString(R.string.image_item))
            pickFirst()
            waitUntil("the photo at the Roku") { roku.media.isNotEmpty() }
            assertEquals("p", roku.media[0]["t"])
            assertTrue(roku.media[0]["u"]!!.startsWith("http://127.0.0.1:${KtorSever.port}/"))
        } finally {
            close(controller)
            RokuSocket.instance.disconnect()
            roku.close()
        }
    }
}
