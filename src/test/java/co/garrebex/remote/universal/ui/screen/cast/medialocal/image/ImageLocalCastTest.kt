package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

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
class ImageLocalCastTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = KtorSever.createService()
    }

    /** The photo URLs the connection layer was asked to send to the TV. */
    private val sent = CopyOnWriteArrayList<String>()
    private val repository = Proxy.newProxyInstance(
        ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
    ) { _, method, args ->
        if (method.name == "castPhoto") sent += args[3] as String
        if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
    } as ConnectSDKRepository

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var photos: List<FakeMediaStore.Item>

    @Before
    fun placePhotos() {
        FakeMediaStore.items.clear()
        photos = FakeMediaStore.place("images", 3, ".jpg", "image/jpeg")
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
    fun pickedPhotoIsSentAsALocalServerUrlThatServesItAndNextPreviousMoveThroughTheList() {
        val model = ImageLocalViewModel(ConnectSDKUseCase(repository))
        model.postAction(ImageLocalAction.FetchGetImages(context))
        settle { model.viewState.value.images?.size == 3 }
        val images = model.viewState.value.images!!

        model.postAction(ImageLocalAction.ShowCastImage(true, images[0], context, 0))
        settle { model.viewState.value.indexImage == 0 && sent.size == 1 }
        assertEquals("http://127.0.0.1:${KtorSever.port}/image?file=", sent[0].substringBefore("file=") + "file=")
        assertArrayEquals(photos[0].file.readBytes(), fetched(sent[0]))

        model.postAction(ImageLocalAction.NextMedia(context))
        settle { model.viewState.value.indexImage == 1 }
        assertArrayEquals(photos[1].file.readBytes(), fetched(sent[1]))

        model.postAction(ImageLocalAction.PreviousMedia(context))
        settle { model.viewState.value.indexImage == 0 && sent.size == 3 }
        assertEquals(sent[0], sent[2])
    }
}
