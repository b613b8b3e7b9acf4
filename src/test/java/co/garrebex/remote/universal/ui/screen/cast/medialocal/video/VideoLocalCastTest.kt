package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.ui.screen.cast.medialocal.FakeMediaStore
import co.garrebex.remote.universal.util.server.KtorSever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VideoLocalCastTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = KtorSever.createService()
    }

    /** The video URLs the connection layer was asked to send to the TV. */
    private val sent = CopyOnWriteArrayList<String>()
    private val repository = Proxy.newProxyInstance(
        ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
    ) { _, method, args ->
        if (method.name == "castVideoLocal") sent += args[3] as String
        if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
    } as ConnectSDKRepository

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var videos: List<FakeMediaStore.Item>

    @Before
    fun placeVideos() {
        FakeMediaStore.items.clear()
        videos = FakeMediaStore.place("video", 3, ".mp4", "video/mp4")
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fetched(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }

    @Test
    fun pickedVideoIsSentAsALocalServerUrlThatServesItInRangesAndNextPreviousMoveThroughTheList() {
        val model = VideoLocalViewModel(ConnectSDKUseCase(repository))
        model.postAction(VideoLocalAction.FetchGetVideos(context))
        settle { model.viewState.value.videos?.size == 3 }
        val videos = model.viewState.value.videos!!

        model.postAction(VideoLocalAction.ShowCastVideo(true, videos[0], 0, context))
        settle { model.viewState.value.indexVideo == 0 && sent.size == 1 }
        assertEquals("http://127.0.0.1:${KtorSever.port}/video?file=", sent[0].substringBefore("file=") + "file=")
        assertArrayEquals(this.videos[0].file.readBytes(), fetched(sent[0]))
        val range = URL(sent[0]).openConnection().apply { setRequestProperty("Range", "bytes=10-19") }
        assertArrayEquals(this.videos[0].file.readBytes().copyOfRange(10, 20), range.getInputStream().use { it.readBytes() })

        model.postAction(VideoLocalAction.NextMedia(context))
        settle { model.viewState.value.indexVideo == 1 }
        assertArrayEquals(this.videos[1].file.readBytes(), fetched(sent[1]))

        model.postAction(VideoLocalAction.PreviousMedia(context))
        settle { model.viewState.value.indexVideo == 0 && sent.size == 3 }
        assertEquals(sent[0], sent[2])
    }
}
