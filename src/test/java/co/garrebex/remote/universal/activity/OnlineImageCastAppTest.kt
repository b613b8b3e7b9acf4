package co.garrebex.remote.universal.activity

import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.enterText
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.activity.LocalCast.castOnLg
import co.garrebex.remote.universal.activity.LocalCast.pickFirst
import co.garrebex.remote.universal.activity.LocalCast.sentUrls
import co.garrebex.remote.universal.activity.LocalCast.withWebOsConnected
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.SearchStandIn

/**
 * Online images from the app's start with the webOS stand-in paired: an empty query sends no
 * search; a query lists the images the search stand-in served for it, and the one picked reaches
 * the TV as its URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class OnlineImageCastAppTest {
    @Test
    fun aQueryListsTheServedImagesAndThePickedOneReachesTheTv() {
        val images = listOf("http://127.0.0.1:9/cats/1.jpg" to "Grey cat", "http://127.0.0.1:9/cats/2.jpg" to "Black cat")
        val search = SearchStandIn(mapOf("cats" to images)).start()
        System.setProperty(MLGoogleSearchType.ADDRESS_PROPERTY, search.address)
        try {
            withWebOsConnected("online images", castOnLg) { ssap ->
                click(app.getString(R.string.cast_tab))
                waitFor(app.getString(R.string.online_image))
                click(app.getString(R.string.online_image))
                enterText("  ")
                idle(2)
                assertEquals(emptyList<String>(), search.queries.map { it.first })

                enterText("cats")
                waitUntil("the search") { search.queries.isNotEmpty() }
                assertEquals(listOf("cats"), search.queries.map { it.first })
                pickFirst()
                waitUntil("an image URL at the TV") { sentUrls(ssap).isNotEmpty() }
                assertEquals(listOf(images[0].first), sentUrls(ssap))
            }
        } finally {
            search.close()
        }
    }
}
