package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.data.model.IPTV
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.IptvStandIn
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IPTVViewModelTest {
    private val playlist = IptvStandIn()

    /** What the connection layer was asked to cast. */
    private val cast = CopyOnWriteArrayList<IPTV>()

    private val repository = Proxy.newProxyInstance(
        ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
    ) { _, method, args ->
        if (method.name == "castIPTV") cast += args[0] as IPTV
        if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
    } as ConnectSDKRepository

    @Before
    fun start() {
        playlist.start()
        System.setProperty(IPTVViewModel.PLAYLIST_PROPERTY, playlist.playlistUrl)
    }

    @After
    fun stop() {
        playlist.close()
        System.clearProperty(IPTVViewModel.PLAYLIST_PROPERTY)
    }

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openingThePlaylistListsItsChannelsWithGroupAndLogoAndCastsTheChosenStream() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val model = IPTVViewModel(ConnectSDKUseCase(repository))
        settle { model.viewState.value.listIPChannel.isNotEmpty() }
        val channel = model.viewState.value.listIPChannel.single()
        assertEquals(playlist.playlistUrl, channel.url)

        model.postAction(IPTVAction.ChannelIPTVChannel(channel, context))
        settle { model.viewState.value.listIPTV.isNotEmpty() }

        val state = model.viewState.value
        assertTrue(state.isIPTV)
        assertEquals(1, playlist.downloads.get())
        val tv = state.listIPTV.map { it.ipTV!! }
        // The rtmp entry has no http(s) stream and is left out.
        assertEquals(listOf("News One (720p)", "Sport Two", "Local News", "Misc Channel"), tv.map { it.title })
        assertEquals(listOf("News", "Sports", "News", "Undefined"), tv.map { it.groupTitle })
        assertEquals(
            listOf("http://127.0.0.1:9/logo/news1.png", "http://127.0.0.1:9/logo/sport2.png", "", "http://127.0.0.1:9/logo/misc.png"),
            tv.map { it.tvgLogo }
        )
        assertEquals(listOf("News1.us", "Sport2.us", "", "Misc.us"), tv.map { it.tvgId })
        assertEquals("https://127.0.0.1:9/live/sport2/index.m3u8", tv[1].url)

        model.postAction(IPTVAction.ShowCastIPTVPosition(1))
        settle { model.viewState.value.indexIPTV == 1 }
        assertEquals(listOf("https://127.0.0.1:9/live/sport2/index.m3u8"), cast.map { it.url })
        assertTrue(model.viewState.value.enableNext)
        assertTrue(model.viewState.value.enablePrevious)

        // Next at the last channel casts nothing more.
        model.postAction(IPTVAction.ShowCastIPTVPosition(3))
        settle { model.viewState.value.indexIPTV == 3 }
        model.postAction(IPTVAction.NextMedia)
        settle { true }
        assertEquals(3, model.viewState.value.indexIPTV)
        assertEquals(2, cast.size)
    }

    @Test
    fun aChannelNameIsTheTextAfterTheFirstCommaOutsideQuotes() {
        val model = IPTVViewModel(ConnectSDKUseCase(repository))
        val parsed = model.parseIpChannelString("#EXTINF:-1 group-title=\"News, Local\",Local, News\nhttp://127.0.0.1:9/a.m3u8")
        assertEquals(listOf("Local, News"), parsed.map { it.ipTV!!.title })
    }
}
