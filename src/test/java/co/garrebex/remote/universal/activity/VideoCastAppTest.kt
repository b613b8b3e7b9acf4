package co.garrebex.remote.universal.activity

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.nodes
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Videos from the app's start: with the webOS stand-in paired, the Cast tab's Videos tile lists the
 * videos placed in the media store; the one picked, then Next and Previous, reach the TV as
 * local-server URLs that serve the videos' bytes. The player's volume key shows the TV's volume,
 * read through LGRepository, and its slider sets it; its play/pause pauses, then plays, the TV.
 * With the sheet closed, the Cast tab's mini player does the same, and its close closes the media
 * on the TV and leaves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class VideoCastAppTest {
    @Test
    fun aPickedVideoThenNextAndPreviousReachTheTvAsServedUrls() =
        LocalCast.castThreeAndStep("video", ".mp4", "video/mp4", Manifest.permission.READ_MEDIA_VIDEO, R.string.video_item) { tv ->
            touch("#ic_play_audio")
            waitUntil("the TV paused") { tv.playState == "paused" }
            touch("#ic_play_audio")
            waitUntil("the TV playing") { tv.playState == "playing" }

            waitFor("#ic_volume")
            touch("#ic_volume")
            waitFor("#icon_volume")
            // The dialog's slider (the sheet's seek bar comes before it).
            nodes().last { it.config.getOrNull(SemanticsActions.SetProgress) != null }
                .config[SemanticsActions.SetProgress].action!!.invoke(60f)
            idle(1)
            waitUntil("the volume set on the TV") { tv.volume == 60 }

            // The volume dialog closed by back; the sheet's back leaves the player, then the sheet
            // (the first "#ic_back", 0x0, is the hidden music sheet's).
            ShadowDialog.getLatestDialog().onBackPressed()
            idle(1)
            touch("#ic_back", 1)
            touch("#ic_back", 1)
            touch("#ic_play")
            waitUntil("the TV paused from the mini player") { tv.playState == "paused" }
            touch("#ic_play")
            waitUntil("the TV playing from the mini player") { tv.playState == "playing" }
            touch("#ic_close")
            waitUntil("the media closed on the TV") { "ssap://media.viewer/close" in tv.requests && tv.playState == "idle" }
            waitUntil("the mini player gone") { "#ic_play" !in texts() }
        }
}
