package co.garrebex.remote.universal.activity

import android.Manifest
import co.garrebex.remote.universal.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Videos from the app's start: with the webOS stand-in paired, the Cast tab's Videos tile lists the
 * videos placed in the media store; the one picked, then Next and Previous, reach the TV as
 * local-server URLs that serve the videos' bytes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class VideoCastAppTest {
    @Test
    fun aPickedVideoThenNextAndPreviousReachTheTvAsServedUrls() =
        LocalCast.castThreeAndStep("video", ".mp4", "video/mp4", Manifest.permission.READ_MEDIA_VIDEO, R.string.video_item)
}
