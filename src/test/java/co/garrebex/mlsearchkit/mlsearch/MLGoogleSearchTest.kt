package co.garrebex.mlsearchkit.mlsearch

import co.garrebex.mlsearchkit.mlsearch.models.MLCustomUserAgent
import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchResult
import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.SearchStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MLGoogleSearchTest {
    private val search = SearchStandIn(
        mapOf(
            "red car" to listOf(
                "http://127.0.0.1:9/cars/red-1.jpg" to "Red car on a road",
                "http://127.0.0.1:9/cars/red-2.png" to "Red sports car"
            )
        )
    )

    @Before
    fun start() {
        search.start()
        System.setProperty(MLGoogleSearchType.ADDRESS_PROPERTY, search.address)
    }

    @After
    fun stop() {
        search.close()
        System.clearProperty(MLGoogleSearchType.ADDRESS_PROPERTY)
    }

    @Test
    fun imageSearchListsTheImagesTheServedPageHolds() {
        var results: List<MLGoogleSearchResult>? = null
        var more = false
        runBlocking {
            MLGoogleSearch.search(key = " red car ", type = MLGoogleSearchType.IMAGE) { data, _, _, hasMore ->
                results = data
                more = hasMore
            }
        }
        assertEquals(listOf("red car" to MLCustomUserAgent.NORMAL.userAgent), search.queries)
        assertTrue(more)
        val images = results!!
        assertEquals(listOf("http://127.0.0.1:9/cars/red-1.jpg", "http://127.0.0.1:9/cars/red-2.png"), images.map { it.url })
        assertEquals(listOf("Red car on a road", "Red sports car"), images.map { it.title })
        assertEquals("https://encrypted-tbn0.gstatic.com/images?q=tbn:standin0&s", images[0].thumbnail)
        assertEquals("800x600", images[0].resolution)
        assertEquals("https://site1.example/page", images[1].site)
    }

    @Test
    fun queryWithNoMatchesGivesAnEmptyList() {
        var results: List<MLGoogleSearchResult>? = null
        runBlocking {
            MLGoogleSearch.search(key = "nothing here", type = MLGoogleSearchType.IMAGE) { data, _, _, _ -> results = data }
        }
        assertEquals(emptyList<MLGoogleSearchResult>(), results)
    }

    @Test
    fun blankQueryFetchesNothingAndReportsAnEmptyList() {
        var results: List<MLGoogleSearchResult>? = null
        runBlocking {
            MLGoogleSearch.search(key = "   ", type = MLGoogleSearchType.IMAGE) { data, _, _, _ -> results = data }
        }
        assertEquals(emptyList<MLGoogleSearchResult>(), results)
        assertTrue(search.queries.isEmpty())
    }
}
