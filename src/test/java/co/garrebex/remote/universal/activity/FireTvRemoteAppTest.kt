package co.garrebex.remote.universal.activity

import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.connectFromHome
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.enterText
import co.garrebex.remote.universal.activity.AppScreen.fromBrandPickerToDiscover
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.activity.LocalCast.castPhotoAndVideo
import co.garrebex.remote.universal.data.global.StorekitManager
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.FireTvServer
import standin.StandInTv

/**
 * The Fire TV remote from the app's start: discovery finds the stand-in (an Amazon DIAL device), a
 * wrong PIN from the TV's screen is refused and the right one pairs; after a disconnect the saved
 * client token connects again without a PIN, and (premium, for the keyboard) D-pad presses, typed
 * text and an app opened from the Channels tab reach the stand-in in order; that tab lists the
 * catalog apps the TV has, with the catalog's icons, and not those it lacks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class FireTvRemoteAppTest {
    @Test
    fun pairByPinReconnectWithTheSavedTokenThenKeysTextAndAnApp() {
        val dial = StandInTv(
            friendlyName = "Fire TV Stand-in for the remote", manufacturer = "Amazon", modelName = "AFTMM",
            searchTargets = listOf("urn:dial-multiscreen-org:service:dial:1"), uuid = "standin-firetv-remote-app"
        ).start()
        val tv = FireTvServer()
        discoverOn("127.0.0.1", dial.ssdpPort)
        System.setProperty(MLFTVAction.PORT_PROPERTY, tv.port.toString())
        System.setProperty(MLFTVAction.DIAL_PORT_PROPERTY, tv.dialPort.toString())
        val controller = launch()
        try {
            connectFromHome(dial.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            val pin = tv.pin!!
            enterText(if (pin == "0000") "1111" else "0000")
            idle(2)
            // Refused: no token given out, the PIN sheet stays open for another try.
            assertTrue(tv.clientTokens.isEmpty())
            assertTrue(app.getString(R.string.enter_pin) in texts())
            enterText(pin)
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("#KEYBOARD")

            // Disconnect, then connect again: the saved token is sent, no new PIN is shown.
            click(dial.friendlyName)
            fromBrandPickerToDiscover()
            waitFor(app.getString(R.string.is_connected, dial.friendlyName))
            click(dial.friendlyName)
            idle(1)
            click(app.getString(R.string.disconnect))
            waitFor(app.getString(R.string.searching_for_devices))
            click(dial.friendlyName)
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("#KEYBOARD")
            assertEquals(1, tv.pinShown)
            assertEquals(1, tv.clientTokens.size)

            setPremium()
            val before = tv.received.size
            touch("#up")
            touch("#button_ok")
            touch("#KEYBOARD")
            waitFor(app.getString(R.string.keyboard))
            enterText("o")
            enterText("ok")
            waitUntil("the text at the TV") { tv.received.count { it.startsWith("text:") } == 2 }
            click("Channels")
            val netflix = "#https://icons.example/firetv/netflix.png"
            val youtube = "#https://icons.example/firetv/youtube.png"
            waitFor(netflix)
            waitFor(youtube)
            assertEquals(setOf(netflix, youtube), texts().filter { it.startsWith("#https://icons.example/") }.toSet())
            click(netflix)
            waitUntil("the app launch at the TV") { "app:com.netflix.ninja" in tv.received }
            assertEquals(
                listOf("action:dpad_up", "action:select", "text:o", "text:k", "app:com.netflix.ninja"),
                tv.received.drop(before)
            )

            // A photo and a video from the Cast tab reach the TV's media player, which the mini player drives.
            castPhotoAndVideo({ dial.media.map { it.getString("url") } }, { dial.playerState }) { dial.playerRequests.lastOrNull() == "close" }
        } finally {
            close(controller)
            dial.close()
            tv.close()
        }
    }

    /** The keyboard is premium-only: the app's own store state turns premium. */
    private fun setPremium() {
        val component = app.generatedComponent()
        val field = component.javaClass.getDeclaredField("provideStorekitManagerProvider").apply { isAccessible = true }
        runBlocking { ((field.get(component) as Provider<*>).get() as StorekitManager).setPremium(true) }
        idle(1)
    }
}
