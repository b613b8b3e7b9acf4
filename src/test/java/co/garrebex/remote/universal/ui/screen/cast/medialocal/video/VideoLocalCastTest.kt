package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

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
    private val repository = recordingRepository("castVideoLocal", 3, sent)

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var videos: List<FakeMediaStore.Item>

    @Before
    fun placeVideos() {
        videos = placeThree(context, "video", ".mp4", "video/mp4")
    }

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
