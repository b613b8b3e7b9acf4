package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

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
class AudioLocalCastTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = KtorSever.createService()
    }

    /** The song URLs the connection layer was asked to send to the TV. */
    private val sent = CopyOnWriteArrayList<String>()
    private val repository = Proxy.newProxyInstance(
        ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
    ) { _, method, args ->
        if (method.name == "castAudioLocal") sent += args[5] as String
        if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
    } as ConnectSDKRepository

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var songs: List<FakeMediaStore.Item>

    @Before
    fun placeSongs() {
        FakeMediaStore.items.clear()
        songs = FakeMediaStore.place("audio", 3, ".mp3", "audio/mpeg")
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
    fun pickedSongIsSentAsALocalServerUrlThatServesItAndNextPreviousMoveThroughTheList() {
        val model = AudioLocalViewModel(ConnectSDKUseCase(repository))
        model.postAction(AudioLocalAction.FetchGetAudio(context))
        settle { model.viewState.value.audios?.size == 3 }
        val audios = model.viewState.value.audios!!

        model.postAction(AudioLocalAction.ShowCastAudio(true, audios[0], context, 0))
        settle { model.viewState.value.indexAudio == 0 && sent.size == 1 }
        assertEquals("http://127.0.0.1:${KtorSever.port}/video?file=", sent[0].substringBefore("file=") + "file=")
        assertArrayEquals(songs[0].file.readBytes(), fetched(sent[0]))

        model.postAction(AudioLocalAction.NextMedia(context, true))
        settle { model.viewState.value.indexAudio == 1 }
        assertArrayEquals(songs[1].file.readBytes(), fetched(sent[1]))

        model.postAction(AudioLocalAction.PreviousMedia(context))
        settle { model.viewState.value.indexAudio == 0 && sent.size == 3 }
        assertEquals(sent[0], sent[2])
    }
}
