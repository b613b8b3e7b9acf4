package co.garrebex.remote.universal.ui.screen.browser

import android.net.Uri
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import com.google.gson.Gson
import com.yausername.youtubedl_android.mapper.VideoInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h800dp")
class CastVideoBottomSheetTest {
    @get:Rule
    val compose = createComposeRule()

    private fun video(title: String, url: String) = LocalMedia(
        contentUri = Uri.parse(url),
        mimeType = "video/mp4",
        idOfAlbum = 0,
        nameOfAlbum = null,
        mediaType = MediaType.VIDEO_ONLINE,
        videoInfo = Gson().fromJson("""{"title":"$title","url":"$url"}""", VideoInfo::class.java)
    )

    @Test
    fun theOpenSheetListsTheFoundVideosAndReportsTheTappedOneWithItsPosition() {
        val list = listOf(video("First clip", "http://127.0.0.1/a.mp4"), video("Second clip", "http://127.0.0.1/b.mp4"))
        var picked: Pair<LocalMedia, Int>? = null
        compose.setContent {
            val state = rememberModalBottomSheetState(ModalBottomSheetValue.Expanded, skipHalfExpanded = true)
            CastVideoBottomSheet(state, list) { media, position -> picked = media to position }
        }

        compose.onNodeWithText("http://127.0.0.1/b.mp4").performClick()
        compose.waitForIdle()

        assertEquals(list[1] to 1, picked)
    }
}
