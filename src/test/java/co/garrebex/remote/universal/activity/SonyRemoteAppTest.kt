package co.garrebex.remote.universal.activity

import co.garrebex.fluttv.service.sony.network.SonyService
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.SonyTvServer
import standin.StandInTv

/**
 * The Sony remote from the app's start: the discover screen finds the Sony stand-in (a DIAL device
 * by Sony), its pre-shared key connects it and opens the Sony remote; Home, Return, Mute and OK
 * reach the TV as IRCC codes in that order, and (paid, as opening apps is) an app from the
 * Channels tab, which lists the TV's apps, is launched on the TV.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SonyRemoteAppTest {
    @Test
    fun theSonyRemoteConnectsByKeySendsKeysAndLaunchesAnApp() {
        val tv = StandInTv(
            friendlyName = "Stand-in Bravia for the remote", manufacturer = "Sony Corporation", modelName = "KD-STANDIN",
            searchTargets = listOf("urn:dial-multiscreen-org:service:dial:1"), uuid = "standin-sony-remote-app"
        ).start()
        val sony = SonyTvServer(psk = "5173")
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(SonyService.PORT_PROPERTY, sony.port.toString())
        val controller = launch()
        try {
            connectFromHome(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pre_shared_key))
            enterText(sony.psk)
            // Connected: the paywall once more, then the Sony remote.
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("HOME")
            listOf("HOME", "RETURN", "#MUTE", "#button_ok").forEachIndexed { i, key ->
                touch(key)
                waitUntil("key ${i + 1} at the TV") { sony.keys.size > i }
            }
            // Home, Return, Mute and Confirm.
            assertEquals(
                listOf("AAAAAQAAAAEAAABgAw==", "AAAAAgAAAJcAAAAjAw==", "AAAAAQAAAAEAAAAUAw==", "AAAAAQAAAAEAAABlAw=="),
                sony.keys
            )

            setPaid()
            click(app.getString(R.string.channel_tab))
            val youTube = "#http://127.0.0.1:${sony.port}/icon/YouTube.png"
            waitFor(youTube)
            click(youTube)
            waitUntil("an app launch at the TV") { sony.launches.isNotEmpty() }
            assertEquals(listOf(sony.apps["YouTube"]), sony.launches)
            assertEquals(0, sony.refused)
        } finally {
            close(controller)
            tv.close()
            sony.close()
        }
    }
}
