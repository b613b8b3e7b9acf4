package co.garrebex.remote.universal.activity

import android.Manifest
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.activity.LocalCast.pickFirst
import co.garrebex.remote.universal.activity.LocalCast.sentUrls
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Photos from the app's start: with the webOS stand-in paired, the Cast tab's Photos tile lists the
 * photos placed in the media store; the one picked, then Next and Previous, reach the TV as
 * local-server URLs that serve the photos' bytes. Four taps on Screen Mirroring (the default
 * remote config) reach the cast ad limit: back on the Cast tab the limit dialog shows, and once its
 * Watch Video Ads (no ad here) closes it, Photos opens its sheet again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class PhotoCastAppTest {
    @Test
    fun aPickedPhotoThenNextAndPreviousReachTheTvAsServedUrls() =
        LocalCast.castThreeAndStep("images", ".jpg", "image/jpeg", Manifest.permission.READ_MEDIA_IMAGES, R.string.image_item) { tv ->
            // The sheet's back, twice: out of the cast view, then the sheet (the first "#ic_back",
            // 0x0, belongs to a sheet not shown).
            touch("#ic_back", 1)
            touch("#ic_back", 1)
            repeat(4) {
                click(app.getString(R.string.screen_mirroring_item))
                waitFor(app.getString(R.string.mira_cast_step_1))
                // The mirroring screen's back arrow, its topmost image (it has no description).
                touch("#")
                waitFor(app.getString(R.string.image_item))
            }
            waitFor("Watch Video Ads")
            touch("Watch Video Ads")
            waitUntil("the limit dialog closed") { "Watch Video Ads" !in texts() }
            click(app.getString(R.string.image_item))
            pickFirst()
            waitUntil("the photo picked after the limit at the TV") { sentUrls(tv).size == 4 }
        }
}
