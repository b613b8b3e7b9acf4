package co.garrebex.remote.universal.activity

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
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import com.connectsdk.service.WebOSTVService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInTv
import standin.WebOsSsapServer

/**
 * From the app's start (first run done, not premium, on Wi-Fi): home's add tile, the brand picker
 * and the paywall lead to the discover screen, which lists the stand-in webOS TV; a wrong PIN in the
 * pairing sheet shows the wrong-code error, the right one connects (home shows the TV connected),
 * and disconnecting from the discover screen lets the TV go.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class DiscoverPairAppTest {
    @Test
    fun discoverPairWithAWrongThenTheRightPinConnectAndDisconnect() {
        val tv = StandInTv(uuid = "standin-discover-pair-app", friendlyName = "[LG] Stand-in to pair from the app").start()
        val ssap = WebOsSsapServer(pin = "24681357").start() as WebOsSsapServer
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(WebOSTVService.PORT_PROPERTY, ssap.port.toString())
        val controller = launch()
        try {
            connectFromHome(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            enterText("11111111")
            waitFor(app.getString(R.string.enter_the_wrong_code))
            click(app.getString(R.string.close))

            click(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            enterText(ssap.pin)
            // Connected and not premium: the paywall, then home with the TV connected.
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor(app.getString(R.string.connected))
            assertTrue(tv.friendlyName in texts())
            assertEquals(1, ssap.registeredConnections)

            click(tv.friendlyName)
            fromBrandPickerToDiscover()
            waitFor(app.getString(R.string.is_connected, tv.friendlyName))
            click(tv.friendlyName)
            idle(1)
            click(app.getString(R.string.disconnect))
            waitFor(app.getString(R.string.searching_for_devices))
            var seconds = 0
            while (ssap.registeredConnections != 0 && seconds++ < 10) idle(1)
            assertEquals(0, ssap.registeredConnections)
        } finally {
            close(controller)
            tv.close()
            ssap.close()
        }
    }
}
