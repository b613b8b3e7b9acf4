package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.ui.screen.cast.medialocal.FakeMediaStore
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.fetched
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.placeThree
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.recordingRepository
import co.garrebex.remote.universal.ui.screen.cast.medialocal.LocalCastFixture.settle
import co.garrebex.remote.universal.util.server.KtorSever
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
    private val repository = recordingRepository("castPhoto", 3, sent)

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var photos: List<FakeMediaStore.Item>

    @Before
    fun placePhotos() {
        photos = placeThree(context, "images", ".jpg", "image/jpeg")
    }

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
