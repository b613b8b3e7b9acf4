package co.garrebex.remote.universal.activity

import android.Manifest
import co.garrebex.remote.universal.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Photos from the app's start: with the webOS stand-in paired, the Cast tab's Photos tile lists the
 * photos placed in the media store; the one picked, then Next and Previous, reach the TV as
 * local-server URLs that serve the photos' bytes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class PhotoCastAppTest {
    @Test
    fun aPickedPhotoThenNextAndPreviousReachTheTvAsServedUrls() =
        LocalCast.castThreeAndStep("images", ".jpg", "image/jpeg", Manifest.permission.READ_MEDIA_IMAGES, R.string.image_item)
}
