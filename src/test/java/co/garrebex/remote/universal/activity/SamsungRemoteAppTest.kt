package co.garrebex.remote.universal.activity

import android.Manifest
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
import co.garrebex.remote.universal.activity.LocalCast.pickFirst
import co.garrebex.remote.universal.activity.LocalCast.volumeKey
import co.garrebex.remote.universal.ui.screen.cast.medialocal.FakeMediaStore
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.fetched
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.placeThree
import co.garrebex.remote.universal.util.server.KtorSever
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.SamsungStandIn
import standin.StandInTv

/**
 * From the app's start, an unpaid user on Wi-Fi connects to the Samsung stand-in found by
 * discovery: the allow dialog shows while the TV asks, then the Samsung remote, every key of its
 * three pages on screen, whose keys (the channel rocker and the keypad's among them) reach the TV
 * in order. Disconnected and connected again, the app comes back with the token the TV gave
 * (no second prompt); the channels tab lists the catalog apps the TV has (not those it lacks), and
 * one opened by a paid user is launched on the TV. On the Cast tab a photo and a video picked reach
 * the TV's media renderer (the one discovery found) as local-server URLs that serve their bytes;
 * the mini player's play/pause reaches the TV as its pause and play keys and its close stops the
 * video there. A song reaches the TV's media player over its channel, which tells the app of a pause.
 * The video's and the song's volume keys show the renderer's volume and set it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class SamsungRemoteAppTest {
    private val name = "[TV] Samsung App Test 8"

    @Test
    fun allowDialogThenRemoteKeysInOrderTokenOnReconnectAppLaunchAndCast() {
        val video = placeThree(app, "video", ".mp4", "video/mp4")[0].file
        val photo = FakeMediaStore.place("images", 1, ".jpg", "image/jpeg")[0].file
        val song = FakeMediaStore.place("audio", 1, ".mp3", "audio/mpeg")[0].file
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO)
        val samsung = SamsungStandIn(friendlyName = name, apps = mapOf("3201907018807" to "Netflix", "8000000000008" to "Stand-in App 8"),
            uuid = "standin-samsung-app-8").apply { start() }
        val tv = StandInTv(friendlyName = name, manufacturer = "Samsung Electronics", modelName = "STANDIN",
            searchTargets = listOf("urn:schemas-upnp-org:device:MediaRenderer:1"), uuid = "standin-samsung-app-8",
            services = samsung.upnpServices()).start()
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
            listOf(Triple(0, "#HOME", 0), Triple(0, "#MUTE", 0), Triple(0, "#RETURN", 0), Triple(0, "#ch_up", 0),
                Triple(0, "#ch_down", 0), Triple(1, "4", 0), Triple(1, "8", 0), Triple(1, "#PRE_CH", 0)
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

            click(app.getString(R.string.cast_tab))
            cast(samsung, R.string.image_item, photo, "image/jpg")
            // The sheet's back (under a hidden sheet's) leaves the player, then the sheet.
            repeat(2) { touch("#ic_back", 1) }
            cast(samsung, R.string.video_item, video, "video/mp4")
            // The player's volume key shows the renderer's volume and its slider sets it.
            volumeKey({ samsung.rendering.volume }, shown = 25, to = 60)
            repeat(2) { touch("#ic_back", 1) }
            stateAsked(samsung)
            touch("#ic_play")
            waitUntil("the video paused") { samsung.playerState == "paused" }
            stateAsked(samsung)
            touch("#ic_play")
            waitUntil("the video playing") { samsung.playerState == "playing" }
            assertEquals(listOf("KEY_PAUSE", "KEY_PLAY"), samsung.keys.takeLast(2))
            val asked = samsung.playerRequests.size
            touch("#ic_close")
            waitUntil("the video stopped") { samsung.playerState == "stopped" && "Stop" in samsung.playerRequests.drop(asked) }

            // The song goes over the player's channel; the TV's word of its pause turns the next touch to play.
            cast(samsung, R.string.music_item, song, "audio")
            volumeKey({ samsung.rendering.volume }, shown = null, to = 40)
            touch("#ic_play_audio")
            waitUntil("the song paused") { samsung.playerState == "paused" }
            touch("#ic_play_audio")
            waitUntil("the song playing") { samsung.playerState == "playing" }
            assertEquals(listOf("KEY_PAUSE", "KEY_PLAY"), samsung.keys.takeLast(2))
        } finally {
            close(controller)
            tv.close()
            samsung.close()
        }
    }

    /** The first file of the Cast tab's tile reaches the TV, as the type given, as a URL serving its bytes. */
    private fun cast(samsung: SamsungStandIn, tile: Int, file: File, type: String) {
        val before = samsung.media.size
        click(app.getString(tile))
        pickFirst()
        waitUntil("${app.getString(tile)} at the TV") { samsung.media.size == before + 1 }
        val url = samsung.media.last().getString("url")
        assertEquals(type, samsung.media.last().getString("type"))
        assertTrue(url, url.startsWith("http://127.0.0.1:${KtorSever.port}/"))
        assertArrayEquals(file.readBytes(), fetched(url))
    }

    /** Once the app has asked the TV's renderer for its state again, and shown it. */
    private fun stateAsked(samsung: SamsungStandIn) {
        val asked = samsung.playerRequests.count { it == "GetTransportInfo" }
        waitUntil("the state asked") { samsung.playerRequests.count { it == "GetTransportInfo" } > asked }
        idle(1)
    }

    /** Past the paywall an unpaid user sees after connecting, to the remote with the key given. */
    private fun toRemote(key: String) {
        val paywall = app.getString(R.string.get_started)
        waitUntil("the paywall or the remote") { paywall in texts() || key in texts() }
        if (paywall in texts()) click("#ic_close")
        waitFor(key)
    }
}
