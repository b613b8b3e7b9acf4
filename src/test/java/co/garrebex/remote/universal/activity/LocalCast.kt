package co.garrebex.remote.universal.activity

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.enterText
import co.garrebex.remote.universal.activity.AppScreen.fromBrandPickerToDiscover
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.nodes
import co.garrebex.remote.universal.activity.AppScreen.setRemoteConfig
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.ui.screen.cast.medialocal.FakeMediaStore
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.placeThree
import co.garrebex.remote.universal.util.server.KtorSever
import com.connectsdk.service.WebOSTVService
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInTv
import standin.WebOsSsapServer

/**
 * Local casting from the app's start, shared by the photo, video and music tests: three files of a
 * kind placed in the media store (FakeMediaStore) with the permission granted, the webOS stand-in
 * paired (its SSAP socket keeps the media URL each media.viewer/open carries), the tile opened on
 * the Cast tab, the first file picked and then Next and Previous; each URL sent must serve its
 * file, a range request that range.
 */
object LocalCast {
    fun castThreeAndStep(kind: String, suffix: String, mime: String, permission: String, tile: Int, then: (WebOsSsapServer) -> Unit = {}) {
        // The local server's URLs carry the Wi-Fi address: the loopback here.
        val files = placeThree(app, kind, suffix, mime)
        shadowOf(app).grantPermissions(permission)

        withWebOsConnected(kind) { ssap ->
            click(app.getString(R.string.cast_tab))
            waitFor(app.getString(tile))
            click(app.getString(tile))
            pickFirst()
            val urls = { sentUrls(ssap) }
            waitUntil("a URL at the TV") { urls().size == 1 }
            click("#ic_next")
            waitUntil("the next URL at the TV") { urls().size == 2 }
            click("#ic_previous")
            waitUntil("the previous URL at the TV") { urls().size == 3 }

            val sent = urls()
            assertTrue(sent.toString(), sent.all { it.startsWith("http://127.0.0.1:${KtorSever.port}/") })
            assertArrayEquals(files[0].file.readBytes(), fetch(sent[0]))
            assertArrayEquals(files[1].file.readBytes(), fetch(sent[1]))
            assertEquals(sent[0], sent[2])
            assertArrayEquals(files[1].file.readBytes().copyOfRange(100, 200), fetch(sent[1], "bytes=100-199"))
            then(ssap)
        }
    }

    /**
     * With a TV connected, from the Cast tab: a photo, then a video (and, with [song], a song), picked
     * on their tiles reach the TV ([sent]: the media URLs it has, in order) as local-server URLs that
     * serve their bytes, and [inPlayer] runs in each one's player (given its tile); the mini player's
     * play/pause pauses, then plays, the last ([state]: the TV's player state) and its close ends it
     * on the TV ([closed]).
     */
    fun castPhotoAndVideo(sent: () -> List<String>, state: () -> String, song: Boolean = false, inPlayer: (Int) -> Unit = {}, closed: () -> Boolean) {
        val files = placeThree(app, "images", ".jpg", "image/jpeg") + FakeMediaStore.place("video", 3, ".mp4", "video/mp4") +
            FakeMediaStore.place("audio", 3, ".mp3", "audio/mpeg")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        click(app.getString(R.string.cast_tab))
        val tiles = listOf(R.string.image_item to files[0], R.string.video_item to files[3], R.string.music_item to files[6])
        tiles.take(if (song) 3 else 2).forEachIndexed { i, (tile, file) ->
            waitFor(app.getString(tile))
            click(app.getString(tile))
            pickFirst()
            waitUntil("media ${i + 1} at the TV") { sent().size > i }
            assertTrue(sent()[i], sent()[i].startsWith("http://127.0.0.1:${KtorSever.port}/"))
            assertArrayEquals(file.file.readBytes(), fetch(sent()[i]))
            inPlayer(tile)
            // The sheet's back leaves the player, then the sheet.
            repeat(2) { touch("#ic_back", hidden("ic_back")) }
        }
        touch("#ic_play")
        waitUntil("the TV paused from the mini player") { state() == "paused" }
        touch("#ic_play")
        waitUntil("the TV playing from the mini player") { state() == "playing" }
        touch("#ic_close", hidden("ic_close"))
        waitUntil("the media closed on the TV") { closed() }
    }

    /**
     * In the player shown, its volume key opens the volume dialog; the slider shows [shown] (the
     * volume the app has, in percent) where given, and moved to [to] it sets the TV's ([volume]).
     */
    fun volumeKey(volume: () -> Int, shown: Int?, to: Int) {
        touch("#ic_volume", hidden("ic_volume"))
        waitFor("#icon_volume")
        // The dialog's slider (a player's seek bar comes before it).
        val slider = nodes().last { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        shown?.let { assertEquals(it.toFloat(), slider.config[SemanticsProperties.ProgressBarRangeInfo].current) }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(to.toFloat())
        idle(1)
        waitUntil("the volume set on the TV") { volume() == to }
        ShadowDialog.getLatestDialog().onBackPressed()
        idle(1)
    }

    /** The hidden sheets' keys with this description, 0x0, that come before the one shown. */
    private fun hidden(description: String) = nodes().count {
        it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true && it.boundsInRoot.isEmpty
    }

    /**
     * Launches the app, sets the remote-config values given, pairs the webOS stand-in by its PIN and
     * runs [block] with the TV connected.
     */
    fun withWebOsConnected(name: String, vararg config: Pair<String, String>, block: (WebOsSsapServer) -> Unit) {
        val tv = StandInTv(uuid = "standin-cast-$name", friendlyName = "[LG] Stand-in for $name").start()
        val ssap = WebOsSsapServer(pin = "13572468").start() as WebOsSsapServer
        discoverOn("127.0.0.1", tv.ssdpPort)
        System.setProperty(WebOSTVService.PORT_PROPERTY, ssap.port.toString())
        val controller = launch()
        try {
            waitFor(app.getString(R.string.add_your_tv_remote))
            setRemoteConfig(*config)
            click(app.getString(R.string.add_your_tv_remote))
            fromBrandPickerToDiscover()
            waitFor(tv.friendlyName)
            click(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            enterText(ssap.pin)
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor(app.getString(R.string.connected))
            block(ssap)
        } finally {
            close(controller)
            tv.close()
            ssap.close()
        }
    }

    /** The remote-config switch that offers the online sheets on an LG TV. */
    val castOnLg = RemoteConfigService.APP_CONFIG to """{"enable_cast_lg": true, "sub_version": 1}"""

    /** The media URLs the TV was sent, in order. */
    fun sentUrls(ssap: WebOsSsapServer) = ssap.payloads.filter { it.has("target") }.map { it.getString("target") }

    private fun fetch(url: String, range: String? = null): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        range?.let { connection.setRequestProperty("Range", it) }
        assertEquals(if (range == null) 200 else 206, connection.responseCode)
        return connection.inputStream.use { it.readBytes() }
    }

    /** Taps the first item of the sheet's media list (its lazy list). */
    fun pickFirst() {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun items() = nodes().lastOrNull { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null }
            ?.let { all(it) }.orEmpty().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        idle(2)
        waitUntil("the media list") { items().isNotEmpty() }
        items()[0].config[SemanticsActions.OnClick].action!!.invoke()
        idle(1)
    }
}
