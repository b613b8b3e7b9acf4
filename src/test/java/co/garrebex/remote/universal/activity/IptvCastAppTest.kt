package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.activity.LocalCast.castOnLg
import co.garrebex.remote.universal.activity.LocalCast.pickFirst
import co.garrebex.remote.universal.activity.LocalCast.sentUrls
import co.garrebex.remote.universal.activity.LocalCast.withWebOsConnected
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.IptvStandIn

/**
 * IPTV from the app's start with the webOS stand-in paired: the sheet opens the served playlist,
 * lists its channels, and the channel picked reaches the TV as its stream URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class IptvCastAppTest {
    @Test
    fun thePlaylistsChannelsAreListedByGroupAndThePickedStreamReachesTheTv() {
        val playlist = IptvStandIn().start()
        System.setProperty(IPTVViewModel.PLAYLIST_PROPERTY, playlist.playlistUrl)
        try {
            withWebOsConnected("iptv", castOnLg) { ssap ->
                click(app.getString(R.string.cast_tab))
                waitFor(app.getString(R.string.iptv))
                click(app.getString(R.string.iptv))
                pickFirst()
                waitFor("Sport Two")
                // The sheet lists each channel with its stream; the groups stay in its model.
                assertTrue(texts().toString(), texts().containsAll(listOf("News One (720p)", "Local News", "Misc Channel")))
                click("Sport Two")
                waitUntil("a stream URL at the TV") { sentUrls(ssap).isNotEmpty() }
                assertEquals(listOf("https://127.0.0.1:9/live/sport2/index.m3u8"), sentUrls(ssap))
            }
        } finally {
            playlist.close()
        }
    }
}
