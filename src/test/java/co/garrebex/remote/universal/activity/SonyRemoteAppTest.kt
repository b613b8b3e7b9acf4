package co.garrebex.remote.universal.activity

import co.garrebex.fluttv.service.sony.data.SonyCommand
import co.garrebex.fluttv.service.sony.network.SonyService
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
import co.garrebex.remote.universal.activity.LocalCast.volumeKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.SonyTvServer
import standin.StandInTv

/**
 * The Sony remote from the app's start: the discover screen finds the Sony stand-in (a DIAL device
 * by Sony), its pre-shared key connects it and opens the Sony remote, every key of its three pages
 * on screen; Home, Return, Mute, OK, channel up and down and Next reach the TV as IRCC codes in
 * that order. Paid (as typing and opening apps are), text typed into the keyboard sheet reaches the
 * TV, and an app from the Channels tab, which lists the TV's apps, is launched on the TV. A photo, a
 * video and a song cast from the Cast tab reach the TV; the players' volume key shows the volume the
 * TV's media renderer holds, and its slider sets it there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class SonyRemoteAppTest {
    @Test
    fun theSonyRemoteConnectsByKeySendsKeysAndLaunchesAnApp() {
        val sony = SonyTvServer(psk = "5173")
        // Found by DIAL, and as a UPnP media renderer whose RenderingControl is the Sony's volume.
        val tv = StandInTv(
            friendlyName = "Stand-in Bravia for the remote", manufacturer = "Sony Corporation", modelName = "KD-STANDIN",
            searchTargets = listOf("urn:dial-multiscreen-org:service:dial:1", "urn:schemas-upnp-org:device:MediaRenderer:1"),
            uuid = "standin-sony-remote-app", services = sony.upnpServices()
        ).start()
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
            assertPagesOnScreen(3)
            toPage(0)
            listOf("HOME" to 0, "RETURN" to 0, "#MUTE" to 0, "#button_ok" to 0, "#ch_up" to 0, "#ch_down" to 0, "#NEXT" to 0)
                .forEachIndexed { i, (key, nth) ->
                    touch(key, nth)
                    waitUntil("key ${i + 1} at the TV") { sony.keys.size > i }
                }
            // Home, Return, Mute, Confirm, then channel up, channel down and Next.
            assertEquals(
                listOf("AAAAAQAAAAEAAABgAw==", "AAAAAgAAAJcAAAAjAw==", "AAAAAQAAAAEAAAAUAw==", "AAAAAQAAAAEAAABlAw==") +
                    listOf(SonyCommand.ChannelUp, SonyCommand.ChannelDown, SonyCommand.Next).map { it.code },
                sony.keys
            )

            // The keyboard key opens the sheet; its field (under the sheet's title) takes a touch and typed text.
            setPaid()
            touch("#KEYBOARD")
            touch(app.getString(R.string.keyboard), 1)
            // A paste sends each inserted character, each in a request of its own.
            listOf("h", "hi", "hi there").forEach { enterText(it) }
            waitUntil("the text at the TV") { sony.texts.size == 8 }
            assertEquals(listOf("h", "i"), sony.texts.take(2))
            assertEquals(listOf(" ", "e", "e", "h", "r", "t"), sony.texts.drop(2).sorted())
            click("#ic_close")
            click(app.getString(R.string.channel_tab))
            val youTube = "#http://127.0.0.1:${sony.port}/icon/YouTube.png"
            waitFor(youTube)
            click(youTube)
            waitUntil("an app launch at the TV") { sony.launches.isNotEmpty() }
            assertEquals(listOf(sony.apps["YouTube"]), sony.launches)
            assertEquals(0, sony.refused)

            // A photo, a video and a song from the Cast tab reach the TV's media player, which the mini
            // player drives; the video's and the song's volume keys show the TV's volume and set it.
            castPhotoAndVideo({ tv.media.map { it.getString("url") } }, { tv.playerState }, song = true, inPlayer = { tile ->
                if (tile == R.string.video_item) volumeKey({ sony.rendering.volume }, shown = 25, to = 60)
                if (tile == R.string.music_item) volumeKey({ sony.rendering.volume }, shown = null, to = 40)
            }) { tv.playerRequests.lastOrNull() == "close" }
        } finally {
            close(controller)
            tv.close()
            sony.close()
        }
    }
}
