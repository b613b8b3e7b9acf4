package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler
import com.google.gson.Gson
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.mapper.VideoInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CastVideoViewModelTest {
    /** The stream URLs the connection layer was asked to play on the TV. */
    private val cast = CopyOnWriteArrayList<String?>()
    private val playState = MutableStateFlow<Community.StateInfo?>(null)
    private var seekFails = false

    private val repository = Proxy.newProxyInstance(
        ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
    ) { _, method, args ->
        when (method.name) {
            "castVideoUrl" -> cast += (args[0] as VideoInfo?)?.url
            "setSeek" -> if (seekFails) @Suppress("UNCHECKED_CAST") (args[1] as () -> Unit)()
        }
        when {
            method.name == "mediaPlayState" -> playState
            Flow::class.java.isAssignableFrom(method.returnType) -> emptyFlow<Any>()
            else -> null
        }
    } as ConnectSDKRepository

    private fun model() = CastVideoViewModel(
        ConnectSDKUseCase(repository),
        YoutubeDLHandler(YoutubeDL.getInstance()),
        SharePreferenceService(ApplicationProvider.getApplicationContext<Context>())
    )

    /** A video as the youtubedl info of a browsed page describes it. */
    private fun video(id: String) = LocalMedia(
        Uri.EMPTY, null, -1L, null, 90L,
        mediaType = MediaType.VIDEO_ONLINE,
        videoInfo = Gson().fromJson(
            """{"id":"$id","url":"http://127.0.0.1:9/$id.mp4","duration":90}""", VideoInfo::class.java
        )
    )

    private fun settle(until: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun withVideos(model: CastVideoViewModel, vararg ids: String): List<LocalMedia> {
        val videos = ids.map { video(it) }
        videos.forEach { model.postEvent(CastVideoEvent.UpdateListMediaCast(it)) }
        settle { model.viewState.value.listVideo.size == videos.size }
        return videos
    }

    @Test
    fun castingAFoundVideoPlaysItsStreamOnTheTvAndNextAndPreviousWalkTheList() {
        val model = model()
        val videos = withVideos(model, "a", "b", "c")

        model.postAction(CastVideoAction.ShowCastMedia(true, videos[0], 0))
        settle { model.viewState.value.indexMedia == 0 }
        var state = model.viewState.value
        assertTrue(state.isCast)
        assertEquals(videos[0], state.mediaCurrent)
        assertTrue(state.enableNext)
        assertFalse(state.enablePrevious)

        model.postAction(CastVideoAction.NextMedia)
        settle { model.viewState.value.indexMedia == 1 }
        model.postAction(CastVideoAction.NextMedia)
        settle { model.viewState.value.indexMedia == 2 }
        state = model.viewState.value
        assertFalse(state.enableNext)
        assertTrue(state.enablePrevious)

        model.postAction(CastVideoAction.PreviousMedia)
        settle { model.viewState.value.indexMedia == 1 }
        assertEquals(
            listOf("a", "b", "c", "b").map { "http://127.0.0.1:9/$it.mp4" },
            cast
        )
    }

    @Test
    fun previousStopsAtTheFirstVideo() {
        val model = model()
        val videos = withVideos(model, "a", "b")
        model.postAction(CastVideoAction.ShowCastMedia(true, videos[0], 0))
        settle { model.viewState.value.indexMedia == 0 }

        model.postAction(CastVideoAction.PreviousMedia)
        settle()
        assertEquals(0, model.viewState.value.indexMedia)
        assertEquals(listOf("http://127.0.0.1:9/a.mp4"), cast)
    }

    @Test
    fun playAfterTheVideoFinishedCastsTheCurrentVideoAgain() {
        val model = model()
        val videos = withVideos(model, "a", "b")
        model.postAction(CastVideoAction.ShowCastMedia(true, videos[1], 1))
        settle { model.viewState.value.indexMedia == 1 }

        playState.value = Community.StateInfo(isPlaying = false, isFinish = true)
        settle { model.viewState.value.mediaStateInfo?.isFinish == true }
        model.postAction(CastVideoAction.PauseVideo)
        settle { cast.size == 2 }

        assertEquals(listOf("http://127.0.0.1:9/b.mp4", "http://127.0.0.1:9/b.mp4"), cast)
    }

    @Test
    fun aSeekTheTvRefusesOpensTheNotSupportedDialogUntilClosed() {
        val model = model()
        seekFails = true
        model.postAction(CastVideoAction.ChangeSeek(Community.SeekingInfo(90_000, 30_000)))
        settle { model.viewState.value.isShowDialogSupport }
        assertTrue(model.viewState.value.isShowDialogSupport)

        model.postAction(CastVideoAction.CloseDialog)
        settle { !model.viewState.value.isShowDialogSupport }
        assertFalse(model.viewState.value.isShowDialogSupport)
    }
}
