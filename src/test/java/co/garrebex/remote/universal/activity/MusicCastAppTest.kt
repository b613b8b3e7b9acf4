package co.garrebex.remote.universal.activity

import android.Manifest
import co.garrebex.remote.universal.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Music from the app's start: with the webOS stand-in paired, the Cast tab's Music tile lists the
 * songs placed in the media store; the one picked, then Next and Previous, reach the TV as
 * local-server URLs that serve the songs' bytes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class MusicCastAppTest {
    @Test
    fun aPickedSongThenNextAndPreviousReachTheTvAsServedUrls() =
        LocalCast.castThreeAndStep("audio", ".mp3", "audio/mpeg", Manifest.permission.READ_MEDIA_AUDIO, R.string.music_item)
}
