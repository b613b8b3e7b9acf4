package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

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
class AudioLocalCastTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = KtorSever.createService()
    }

    /** The song URLs the connection layer was asked to send to the TV. */
    private val sent = CopyOnWriteArrayList<String>()
    private val repository = recordingRepository("castAudioLocal", 5, sent)

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var songs: List<FakeMediaStore.Item>

    @Before
    fun placeSongs() {
        songs = placeThree(context, "audio", ".mp3", "audio/mpeg")
    }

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
