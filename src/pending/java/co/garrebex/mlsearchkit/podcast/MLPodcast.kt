/*
 * Fetches podcast data over HTTP with one shared OkHttp client and decodes the JSON responses with
 * kotlinx.serialization. charts builds a top-podcasts feed URL and passes the decoded body to
 * parseChartResults, which makes a second lookup request for each chart entry. search builds a
 * query URL and maps each result object into a SearchItem, while loadFeed downloads a feed, hands
 * the text to parseFeed and maps what it returns into a Podcast with Episodes. The public
 * functions catch any Throwable, log it, and return an empty list, a partial list or null instead
 * of throwing.
 */
package co.garrebex.mlsearchkit.podcast

import android.net.Uri
import android.util.Log

import co.garrebex.mlsearchkit.mlsearch.MLGoogleSearch
import co.garrebex.mlsearchkit.podcast.models.Episode
import co.garrebex.mlsearchkit.podcast.models.Genres
import co.garrebex.mlsearchkit.podcast.models.Podcast
import co.garrebex.mlsearchkit.podcast.models.SearchItem

import fb.j_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.OkHttpClient
import okhttp3.Request

object MLPodcast {

    private const val feedApiEndpoint = "https://itunes.apple.com"
    private const val searchApiEndpoint = "https://itunes.apple.com/search"
    private val tag: String = MLPodcast::class.java.simpleName

    /**
     * Every request sent through this client gets the User-Agent header added by the interceptor
     * before it proceeds.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()

            request.addHeader(
                "User-Agent",
                "podcast_search/0.4.0 https://code.example/podcast_player",
            )
            chain.proceed(request.build())
        }
        .build()

    /**
     * ignoreUnknownKeys lets responses carry fields no model declares, and isLenient accepts
     * loosely formatted JSON.
     */
    val json = Json {
        ignoreUnknownKeys = true // Ignore unknown fields
        explicitNulls = false // Omit null fields
        isLenient = true
    }

    /**
     * Parse the charts results
     */
    private fun parseChartResults(data: JsonObject): List<SearchItem> {
        // A response without a feed object, such as an error body, yields no items and makes no
        // lookups.
        if (data["feed"] == null) {
            return emptyList()
        }

        val results = mutableListOf<SearchItem>()

        // Re-encoding and decoding turns the entry element into an array of objects; a missing or
        // non-array entry throws here, outside the per-item catch, so charts logs it and returns
        // an empty list.
        val entries = MLGoogleSearch.json.encodeToString(data["feed"]!!.jsonObject["entry"])
        val items = MLGoogleSearch.json.decodeFromString<Array<JsonObject>>(entries)

        for (item in items) {
            try {
                // A non-numeric id makes toLong throw, and the catch below skips only that entry.
                val id = item["id"]?.jsonObject?.get("attributes")?.jsonObject?.get("im:id")?.jsonPrimitive?.content?.toLong()

                // Look up each chart entry by its id
                val request = Request.Builder().url(url = "$feedApiEndpoint/lookup?id=$id").build()
                // This is a blocking call, so the caller must already be on a background thread,
                // as charts arranges.
                val rs = client.newCall(request).execute()
                val s = rs.body?.string()

                if (s != null) {
                    val lookupResult = json.decodeFromString<JsonObject>(s)
                    val lookupResults = json.encodeToString(lookupResult["results"])
                    val lookupItems = json.decodeFromString<Array<JsonObject>>(lookupResults)

                    // Each lookup result becomes a SearchItem, with any missing text field set to
                    // "".
                    if (lookupItems.isNotEmpty()) {
                        for (lookupItem in lookupItems) {
                            val si = SearchItem(
                                artistName = lookupItem["artistName"]?.jsonPrimitive?.content ?: "",
                                trackViewUrl = lookupItem["trackViewUrl"]?.jsonPrimitive?.content ?: "",
                                feedUrl = lookupItem["feedUrl"]?.jsonPrimitive?.content ?: "",
                                artworkUrl100 = lookupItem["artworkUrl100"]?.jsonPrimitive?.content ?: "",
                                collectionName = lookupItem["collectionName"]?.jsonPrimitive?.content ?: "",
                            )
                            results.add(si)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Catching per entry keeps one failed lookup from dropping the entries already
                // collected.
                Log.e(tag, "parseChartResults()", e)
            }
        }

        return results
    }

    /**
     * For locale "gb", limit 25, Genres.None and explicit false, the URL is
     * ".../gb/rss/toppodcasts/limit=25/explicit=false/json", since the genre segment is added only
     * for other genres.
     */
    suspend fun charts(locale: String = "us", limit: Int = 50, genre: Genres = Genres.None, explicit: Boolean = false): List<SearchItem> {
        // We need to do two calls; 1 to the Apple endpoint followed by another for each result
        var url = "$feedApiEndpoint/$locale/rss/toppodcasts/limit=$limit"

        if (genre != Genres.None) {
            url += "/genre=${genre.code}"
        }

        url += "/explicit=$explicit"
        url += "/json"

        try {
            val request = Request.Builder().url(url = url).build()
            val rs = withContext(Dispatchers.IO) { client.newCall(request).execute() }
            val s = withContext(Dispatchers.IO) { rs.body?.string() }

            if (s != null) {
                // Parsing runs on IO because it makes one blocking lookup per entry, so a limit of
                // 50 means up to 51 requests.
                return withContext(Dispatchers.IO) { parseChartResults(json.decodeFromString<JsonObject>(s)) }
            }
        } catch (t: Throwable) {
            Log.e(tag, "charts()", t)
        }

        return emptyList()
    }

    /**
     * Returns null when the body is null or any step throws.
     */
    suspend fun loadFeed(url: String): Podcast? {
        try {
            val request = Request.Builder().url(url).build()
            val rs = withContext(Dispatchers.IO) { client.newCall(request).execute() }
            val s = withContext(Dispatchers.IO) { rs.body?.string() }

            if (s != null) {
                val loader = j_2(OkHttpClient(), null, null, null)

                // Parse in a background thread
                val result = withContext(Dispatchers.Default) {
                    // Parsing runs on the Default dispatcher, not the IO dispatcher used for the
                    // download.
                    parseFeed(s, null)
                }

                val episodes = mutableListOf<Episode>()

                // Null text fields of each item become "", while the remaining three values are
                // passed to Episode as they are.
                for (item in result.i) {
                    val episode = Episode(
                        item.b ?: "",
                        item.c ?: "",
                        item.h ?: "",
                        item.d,
                        item.k,
                        item.p?.c
                    )
                    episodes.add(episode)
                }

                // The requested URL is stored in the Podcast together with its episodes.
                return Podcast(result.b ?: "", result.f?.c ?: "", result.j?.b ?: "", episodes, url)
            }
        } catch (t: Throwable) {
            Log.e(tag, "loadFeed()", t)
        }

        return null
    }

    /**
     * For query "true crime", locale "us", limit 10 and explicit false, the URL ends
     * "?term=true%20crime&country=us&limit=10&explicit=No&media=podcast&entity=podcast"; an empty
     * locale omits country, and a limit of zero or less omits limit.
     */
    suspend fun search(
        query: String,
        locale: String = "",
        limit: Int = 10,
        explicit: Boolean = false
    ): List<SearchItem> {
        var url = "$searchApiEndpoint?term=${Uri.encode(query)}"

        if (locale.isNotEmpty()) {
            url += "&country=$locale"
        }

        if (limit > 0) {
            url += "&limit=$limit"
        }

        url += "&explicit="
        url += if (explicit) "Yes" else "No"

        url += "&media=podcast"
        url += "&entity=podcast"

        val searchItems = mutableListOf<SearchItem>()

        try {
            val request = Request.Builder().url(url = url).build()
            val rs = withContext(Dispatchers.IO) { client.newCall(request).execute() }
            val s = withContext(Dispatchers.IO) { rs.body?.string() }

            if (s != null) {
                val data = json.decodeFromString<JsonObject>(s)

                // A body without results gives an empty list.
                if (data["results"] != null) {
                    val results = MLGoogleSearch.json.encodeToString(data["results"])
                    val items = MLGoogleSearch.json.decodeFromString<Array<JsonObject>>(results)

                    for (item in items) {
                        val si = SearchItem(
                            artistName = item["artistName"]?.jsonPrimitive?.content ?: "",
                            trackViewUrl = item["trackViewUrl"]?.jsonPrimitive?.content ?: "",
                            feedUrl = item["feedUrl"]?.jsonPrimitive?.content ?: "",
                            artworkUrl100 = item["artworkUrl100"]?.jsonPrimitive?.content ?: "",
                            collectionName = item["collectionName"]?.jsonPrimitive?.content ?: "",
                        )

                        searchItems.add(si)
                    }
                }
            }
        } catch (t: Throwable) {
            // The list lives outside the try, so items added before a failure are still returned.
            Log.e(tag, "search()", t)
        }

        return searchItems
    }
}
