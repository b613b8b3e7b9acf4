package co.garrebex.remote.universal.activity

import co.garrebex.fluttv.service.vizio.VizioManager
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
import co.garrebex.remote.universal.activity.LocalCast.castPhotoAndVideo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInTv
import standin.VizioTvServer

/**
 * The Vizio remote from the app's start: the discover screen finds the Vizio stand-in (a DIAL
 * device by VIZIO), a wrong PIN shows the wrong-code error, the right one connects and opens the
 * Vizio remote, every key of its three pages on screen; Mute, Menu, OK, Exit, channel up and down
 * and Reload reach the TV in that order, and an app key on the third page launches its app on the TV.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class VizioRemoteAppTest {
    @Test
    fun theVizioRemotePairsByPinSendsKeysAndLaunchesAnApp() {
        val tv = StandInTv(
            friendlyName = "Stand-in Vizio for the remote", manufacturer = "VIZIO", modelName = "V-STANDIN",
            searchTargets = listOf("urn:dial-multiscreen-org:service:dial:1"), uuid = "standin-vizio-remote-app"
        ).start()
        val vizio = VizioTvServer(pin = "4826")
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(VizioManager.PORT_PROPERTY, vizio.port.toString())
        val controller = launch()
        try {
            connectFromHome(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            enterText("1111")
            waitFor(app.getString(R.string.enter_the_wrong_code))
            click(app.getString(R.string.close))

            click(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            enterText(vizio.pin)
            // Connected: the paywall once more, then the Vizio remote.
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("#MUTE")
            assertPagesOnScreen(3)
            toPage(0)
            listOf("#MUTE" to 0, "Menu" to 0, "#button_ok" to 0, "Exit" to 0, "#ch_up" to 0, "#ch_down" to 0, "#KEY_RELOAD" to 0)
                .forEachIndexed { i, (key, nth) ->
                    touch(key, nth)
                    waitUntil("key ${i + 1} at the TV") { vizio.keys.size > i }
                }
            assertEquals(listOf(5 to 4, 4 to 8, 3 to 2, 4 to 15, 8 to 1, 8 to 0, 8 to 2), vizio.keys)

            // The third page holds the app keys, unlabelled: its first one is Vudu's.
            toPage(2)
            click("#background")
            waitUntil("an app launch at the TV") { vizio.launches.isNotEmpty() }
            assertEquals("21" to 2, vizio.launches.single().let { it.getString("APP_ID") to it.getInt("NAME_SPACE") })

            setPaid()
            // A photo and a video from the Cast tab reach the TV's media player, which the mini player drives.
            castPhotoAndVideo({ tv.media.map { it.getString("url") } }, { tv.playerState }) { tv.playerRequests.lastOrNull() == "close" }
        } finally {
            close(controller)
            tv.close()
            vizio.close()
        }
    }
}
