/*
 * Fetches music charts, track details and song or playlist search results over HTTP, and turns the
 * JSON replies into Music, MusicArtist and SearchResult values. All requests go through one shared
 * OkHttpClient, so its cookie jar and User-Agent interceptor apply to every call. The chart
 * methods need no setup. getMusicInfo and the search methods need the AuthInfo that getKey scrapes
 * from the music home page, so getKey must succeed first. Search methods return a continuation
 * token that searchMusicWithContinuation takes to fetch the next page, and every method logs its
 * errors and returns null or an empty result instead of throwing.
 */
package co.garrebex.mlsearchkit.mlyoutubemusic

import android.util.Log
import co.garrebex.mlsearchkit.mlyoutubemusic.models.AuthInfo
import okhttp3.JavaNetCookieJar
import co.garrebex.mlsearchkit.mlyoutubemusic.models.Music
import co.garrebex.mlsearchkit.mlyoutubemusic.models.MusicArtist
import co.garrebex.mlsearchkit.mlyoutubemusic.models.SearchResult
import co.garrebex.mlsearchkit.utils.getSpecificJsonByPath
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.regex.Pattern
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * As an object, its client, cookie store and constants are single instances shared by every caller
 * and thread. The methods keep no other state between calls, so each one builds its own request
 * from its arguments and the AuthInfo it is given.
 */
object MLYoutubeMusic {
    /**
     * Sent unchanged as the params field of the searchMusic request body. It is the only thing
     * that tells that request apart from the searchPlayListMusic one.
     */
    private const val MUSIC_SONGS = "Eg-KAQwIARAAGAAgACgAMABqChAEEAUQAxAKEAk%3D"
    /**
     * Sent unchanged as the params field of the searchPlayListMusic request body, in place of
     * MUSIC_SONGS.
     */
    private const val PLAYLIST_MUSIC_SONGS = "EgeKAQQoADgBahIQAxAEEA4QChAJEAUQERAQEBU%3D"
    /**
     * Browse endpoint posted to by chartsMusic, chartsMusicArtist and chartsMusicByArtist. Each of
     * them sends a different browseId or query to it.
     */
    private const val urlChart = "https://charts.youtube.com/youtubei/v1/browse?alt=json"
    /**
     * Log tag for every Log.e call below. It resolves to the object's simple class name.
     */
    private val tag = MLYoutubeMusic::class.java.simpleName
    /**
     * ACCEPT_ALL stores every cookie any response sets. Because this manager lives in the shared
     * object, cookies received by one method, such as the home page load in getKey, go out on
     * later requests to the same host from any method.
     */
    private val cookieManager = CookieManager().apply {
        setCookiePolicy(CookiePolicy.ACCEPT_ALL)
    }
    /**
     * Adapts the java.net CookieManager to OkHttp's CookieJar interface, so the client reads and
     * writes cookies through that manager.
     */
    private val cookieJar = JavaNetCookieJar(cookieManager)
    /**
     * Single client for all calls. Reusing it keeps one connection pool and one cookie store
     * across the whole object.
     */
    private val client = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // addHeader appends rather than replaces. A request that already carries a User-Agent,
            // like the one built in getKey, therefore goes out with both values.
            request.addHeader(
                "User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 Firefox/115.0"
            )
            // Continues the chain with the rebuilt request and returns its response unchanged.
            chain.proceed(request.build())
        }
        .build()

    /**
     * Posts a weekly chart browse request and maps each entry of the reply's video list to a
     * Music. Runs synchronously on the calling thread and returns an empty list when the request,
     * the parse or the path lookup fails.
     */
    fun chartsMusic(languageCode: String = "en", locale: String = "us"): List<Music> {
        // languageCode goes into hl and locale into gl. locale is also appended to
        // chart_params_id, so the default "us" yields weekly:0:0:us.
        val param = mapOf(
            "context" to JsonObject(
                mapOf(
                    "client" to JsonObject(
                        mapOf(
                            "clientName" to JsonPrimitive("WEB_MUSIC_ANALYTICS"),
                            "clientVersion" to JsonPrimitive("0.2"),
                            "hl" to JsonPrimitive(languageCode),
                            "gl" to JsonPrimitive(locale),
                            "theme" to JsonPrimitive("MUSIC")
                        )
                    )
                )
            ),
            "browseId" to JsonPrimitive("FEmusic_analytics_charts_home"),
            "query" to JsonPrimitive("chart_params_type=WEEK&perspective=CHART&flags=viral_video_chart&selected_chart=TRACKS&chart_params_id=weekly:0:0:$locale")
        )
        // Building the params map happens outside this try, but it only wraps values in
        // JsonPrimitive and JsonObject.
        try {
            // The map is encoded as a JSON object and sent with a null media type, so the body
            // supplies no Content-Type of its own.
            val request = okhttp3.Request.Builder()
                .url(urlChart)
                .post(Json.encodeToString(param).toRequestBody(null))
                .build()
            // The HTTP status is not checked, so any body is parsed. A null body skips the let and
            // ends at the empty list. Text that is not JSON throws in decodeFromString and is
            // caught by the outer catch.
            client.newCall(request).execute().body?.string()?.let {
                // Key path handed to getSpecificJsonByPath. A null result leaves data null, so
                // forEach never runs and an empty list is returned.
                val data = getSpecificJsonByPath(
                    Json.decodeFromString<JsonElement>(it),
                    listOf(
                        "contents",
                        "sectionListRenderer",
                        "contents",
                        "musicAnalyticsSectionRenderer",
                        "content",
                        "videos",
                        "videoViews"
                    )
                )
                // Collects entries in reply order. Only entries that parse fully are added.
                val listChart = arrayListOf<Music>()
                data?.jsonArray?.forEach {
                    // A non-object entry aborts the whole chart
                    val item = it.jsonObject
                    // Per-entry guard: a failure inside it drops only this entry, and the loop
                    // goes on to the next one.
                    try {
                        // id, title and viewCount must be present. A missing key throws at !!, and
                        // a viewCount that is not a whole number throws in toLong. The thumbnail
                        // URL is built from the id, not read from the reply. Artist id and name
                        // fall back to empty strings when their paths do not resolve.
                        // videoDuration is optional and gives null when absent. Seconds split into
                        // hours, minutes and seconds: 3725 becomes 01:02:05, and 59 becomes
                        // 00:00:59.
                        listChart.add(
                            Music(
                                videoId = item["id"]!!.jsonPrimitive.content,
                                name = item["title"]!!.jsonPrimitive.content,
                                viewCount = item["viewCount"]!!.jsonPrimitive.content.toLong(),
                                imageMusic = "https://i.ytimg.com/vi/${item["id"]!!.jsonPrimitive.content}/hqdefault.jpg",
                                arist = MusicArtist(
                                    artistId = getSpecificJsonByPath(
                                        item,
                                        listOf("artists", "kgMid")
                                    )?.jsonPrimitive?.content ?: "",
                                    name = getSpecificJsonByPath(
                                        item,
                                        listOf("artists", "name")
                                    )?.jsonPrimitive?.content ?: "",
                                    thumbnail = ""
                                ),
                                timeDuration = item["videoDuration"]?.jsonPrimitive?.content?.toLong()?.let { totalSeconds ->
                                    totalSeconds.toDuration(DurationUnit.SECONDS).toComponents { hours, minutes, seconds, _ ->
                                        String.format(
                                            "%02d:%02d:%02d",
                                            hours,
                                            minutes,
                                            seconds
                                        )
                                    }
                                }
                            )
                        )
                    } catch (e: Throwable) {
                        // Logs the entry's failure, then the loop continues with the next entry.
                        Log.e(tag, "chartsMusic() ${e.message}", e)
                    }
                }
                // let is inline, so this returns from chartsMusic itself rather than from the
                // lambda.
                return listChart
            }
        } catch (e: Throwable) {
            // Covers request, I/O and JSON parse failures for the whole call.
            Log.e(tag, "chartsMusic() ${e.message}", e)
        }
        // Reached when the body is null or an exception was caught above.
        return emptyList()
    }

    /**
     * Loads the music home page and pulls the API key, interface name and interface version out of
     * its raw text with three regexes. Returns null if the request fails or any of the three
     * fields is absent.
     */
    fun getKey(): AuthInfo? {
        try {
            // Plain GET with no body.
            val request = okhttp3.Request.Builder()
                .url("https://music.youtube.com")
                .apply {
                    // Set on the request itself. The client interceptor then appends its own
                    // User-Agent as a second value.
                    addHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 Firefox/115.0,gzip(gfe)"
                    )
                }
                .build()
            // As in the chart methods, the status is not checked, and a null body falls through to
            // return null.
            client.newCall(request).execute().body?.string()?.let {
                // The lazy group stops at the first closing quote after the key, so the value
                // captured is everything between the two quotes. Each pattern needs a leading
                // comma before the field name.
                val regexCore = Pattern.compile(",\"innertubeApiKey\":\"(.*?)\"").matcher(it)
                // find() must run before group() can be read. A matcher is kept only when its
                // pattern matched.
                val core = if (regexCore.find()) regexCore else null
                val regexName = Pattern.compile(",\"interfaceName\":\"(.*?)\"").matcher(it)
                val name = if (regexName.find()) regexName else null
                val regexVersion = Pattern.compile(",\"interfaceVersion\":\"(.*?)\"").matcher(it)
                val version = if (regexVersion.find()) regexVersion else null
                // Fields go in order key, name, version. A missing match leaves its matcher null,
                // so !! throws NullPointerException, the catch logs it, and the method returns
                // null.
                return AuthInfo(
                    core!!.group(1),
                    name!!.group(1),
                    version!!.group(1)
                )
            }
        } catch (e: Throwable) {
            // Unlike the other methods, this log line carries no exception message in its text.
            Log.e(tag, "getKey()", e)
        }
        // Null tells the caller that no AuthInfo could be built, so the search and detail methods
        // cannot be called.
        return null
    }

    /**
     * Posts a player request for one video and builds a Music from the reply's videoDetails
     * object. Returns null on a non-success status, a missing required field, or any exception.
     */
    fun getMusicInfo(videoId: String, authInfo: AuthInfo): Music? {
        try {
            // The client context comes from AuthInfo's clientName and clientVersion. The key goes
            // into the URL below, not into this body.
            val param = mapOf(
                "context" to JsonObject(
                    mapOf(
                        "client" to JsonObject(
                            mapOf(
                                "clientName" to JsonPrimitive(authInfo.clientName),
                                "clientVersion" to JsonPrimitive(authInfo.clientVersion),
                            )
                        )
                    )
                ),
                "videoId" to JsonPrimitive(videoId)
            )
            // authInfo.key and prettyPrint=false are added as query parameters to the URL.
            val request = okhttp3.Request.Builder()
                .url("https://music.youtube.com/youtubei/v1/player?key=${authInfo.key}&prettyPrint=false")
                .post(Json.encodeToString(param).toRequestBody(null))
                .build()
            // Blocks the calling thread until the response arrives.
            val response = client.newCall(request).execute()
            // isSuccessful covers status codes 200 through 299. Any other status takes the else
            // branch and returns null.
            if (response.isSuccessful) {
                // string() reads the whole body and closes it.
                val string = response.body!!.string()
                // A reply without videoDetails, or with a non-object value there, throws here and
                // ends in the catch.
                val data = Json.decodeFromString<JsonElement>(string).jsonObject["videoDetails"]!!.jsonObject
                // title, viewCount, channelId and author are required: any of them missing throws
                // and returns null. viewCount is read twice, for the Music and for its artist.
                // lengthSeconds is optional and is formatted like chartsMusic, so 245 becomes
                // 00:04:05.
                return Music(
                    videoId = videoId,
                    name = data["title"]!!.jsonPrimitive.content,
                    viewCount = data["viewCount"]!!.jsonPrimitive.content.toLong(),
                    imageMusic = "https://i.ytimg.com/vi/${videoId}/hqdefault.jpg",
                    arist = MusicArtist(
                        artistId = data["channelId"]!!.jsonPrimitive.content,
                        name = data["author"]!!.jsonPrimitive.content,
                        viewCount = data["viewCount"]!!.jsonPrimitive.content.toLong(),
                        thumbnail = ""
                    ),
                    timeDuration = data["lengthSeconds"]?.jsonPrimitive?.content?.toLong()?.let { totalSeconds ->
                        totalSeconds.toDuration(DurationUnit.SECONDS).toComponents { hours, minutes, seconds, _ ->
                            String.format(
                                "%02d:%02d:%02d",
                                hours,
                                minutes,
                                seconds
                            )
                        }
                    }
                )
            } else {
                // The failed response's body is never read. Closing it releases the connection.
                Log.e(tag, "getMusicInfo() ${response.message}")
                response.close()
            }
        } catch (e: Throwable) {
            // Covers network, parse and missing-field failures.
            Log.e(tag, "getMusicInfo() ${e.message}", e)
        }
        // Reached after a non-success status or a caught exception.
        return null
    }

    /**
     * Runs a song search and maps each shelf entry to a Music, returning the songs with the first
     * continuation token found in the raw reply. A failed request or parse gives a SearchResult
     * with an empty list.
     */
    fun searchMusic(query: String, authInfo: AuthInfo): SearchResult {
        try {
            // The body carries the query text and the MUSIC_SONGS params value besides the client
            // context.
            val param = mapOf(
                "context" to JsonObject(
                    mapOf(
                        "client" to JsonObject(
                            mapOf(
                                "clientName" to JsonPrimitive(authInfo.clientName),
                                "clientVersion" to JsonPrimitive(authInfo.clientVersion),
                            )
                        )
                    )
                ),
                "query" to JsonPrimitive(query),
                "params" to JsonPrimitive(MUSIC_SONGS)
            )

            // The map is wrapped in JsonObject before encoding. The JSON produced is the same as
            // encoding the map directly.
            val request = okhttp3.Request.Builder()
                .url("https://music.youtube.com/youtubei/v1/search?key=${authInfo.key}&prettyPrint=false")
                .post(Json.encodeToString(JsonObject(param)).toRequestBody(null))
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                // Kept as a string because the continuation token is later found by regex over
                // this same raw text.
                val responseString = response.body!!.string()
                // If this path does not resolve, no songs are parsed, but a continuation token is
                // still searched for.
                val list = getSpecificJsonByPath(
                    Json.decodeFromString<JsonElement>(responseString),
                    listOf(
                        "contents",
                        "tabbedSearchResultsRenderer",
                        "tabs",
                        "tabRenderer",
                        "content",
                        "sectionListRenderer",
                        "contents",
                        "musicShelfRenderer",
                        "contents"
                    )
                )
                // Each entry is handled on its own, and a failing entry is only logged.
                val listSong = arrayListOf<Music>()
                list?.jsonArray?.forEach {
                    // Any index, first() or !! failure below drops only this entry.
                    try {
                        // Re-encodes the entry to compact JSON and takes the first videoId value
                        // found anywhere in it. The pattern relies on there being no space after
                        // the colon, which default Json encoding gives.
                        val videoId = Pattern.compile("\"videoId\":\"(.*?)\"")
                            .matcher(Json.encodeToString(it)).run {
                                if (find()) group(1)
                                else null
                            }
                        // Text runs of the second flex column. get(1) throws when there are fewer
                        // than two columns, which drops the entry.
                        val data = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "flexColumns"
                            )
                        )?.jsonArray?.toList()?.get(1)?.run {
                            getSpecificJsonByPath(
                                this,
                                listOf(
                                    "musicResponsiveListItemFlexColumnRenderer",
                                    "text",
                                    "runs"
                                )
                            )
                        }?.jsonArray
                        // Text runs of the first flex column, used below for the song name.
                        // first() throws on an empty column list.
                        val dataArtist = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "flexColumns"
                            )
                        )?.jsonArray?.first()?.run {
                            getSpecificJsonByPath(
                                this,
                                listOf(
                                    "musicResponsiveListItemFlexColumnRenderer",
                                    "text",
                                    "runs"
                                )
                            )
                        }?.jsonArray
                        // Text runs of the last flex column, used below for the artist name.
                        // lastOrNull gives null on an empty list.
                        val dataAritst = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "flexColumns"
                            )
                        )?.jsonArray?.lastOrNull()?.run {
                            getSpecificJsonByPath(
                                this,
                                listOf(
                                    "musicResponsiveListItemFlexColumnRenderer",
                                    "text",
                                    "runs"
                                )
                            )
                        }?.jsonArray
                        // An entry is added only when both the last and second column runs resolve
                        // and a videoId was found; otherwise it is skipped silently.
                        if (dataAritst != null && data != null) {
                            // name is the first run of the first column, the artist name is the
                            // first run of the last column, and duration is the fifth run (index
                            // 4) of the second column, kept as its raw text. Fewer than five runs
                            // throws and drops the entry. View counts are fixed at 0, and the
                            // thumbnail URL is built from the videoId.
                            videoId?.let { videoId ->
                                listSong.add(
                                    Music(
                                        videoId = videoId,
                                        name = dataArtist!!.first().jsonObject["text"]!!.jsonPrimitive.content,
                                        viewCount = 0L,
                                        imageMusic = "https://i.ytimg.com/vi/$videoId/hqdefault.jpg",
                                        arist = MusicArtist(
                                            artistId = "",
                                            name = dataAritst.get(0).jsonObject["text"]!!.jsonPrimitive.content,
                                            viewCount = 0L,
                                            thumbnail = ""
                                        ),
                                        timeDuration = data[4].jsonObject["text"]?.jsonPrimitive?.content
                                    )
                                )
                            }
                        }
                    } catch (e: Throwable) {
                        // Logs the entry's failure, then the loop moves on to the next entry.
                        Log.e(tag, "searchMusic() ${e.message}", e)
                    }
                }
                // Searches the whole raw reply, so the token is the first "continuation" value in
                // document order, wherever it appears.
                val regex = Pattern
                    .compile("\"continuation\":\"(.*?)\"")
                    .matcher(responseString)
                // Null when the reply holds no such field.
                val token = if (regex.find()) {
                    regex.group(1)
                } else null
                // The token, when present, is what searchMusicWithContinuation takes for the next
                // page.
                return SearchResult(listSong, token)
            } else {
                // Non-success status: the body is left unread and closed.
                Log.e(tag, "searchMusic() ${response.message}")
                response.close()
            }
        } catch (e: Throwable) {
            Log.e(tag, "searchMusic() ${e.message}", e)
        }
        // Built with only a list, so the token is left to SearchResult's own default.
        return SearchResult(emptyList())
    }

    /**
     * Fetches the next page of a search using a token from a previous SearchResult, and returns
     * its songs along with the following token.
     */
    fun searchMusicWithContinuation(continuation: String, authInfo: AuthInfo): SearchResult {
        try {
            // Only the client context is sent. The query is carried by the continuation token in
            // the URL.
            val param = mapOf(
                "context" to JsonObject(
                    mapOf(
                        "client" to JsonObject(
                            mapOf(
                                "clientName" to JsonPrimitive(authInfo.clientName),
                                "clientVersion" to JsonPrimitive(authInfo.clientVersion),
                            )
                        )
                    )
                )
            )
            // The token is placed, as given, into both the ctoken and continuation query
            // parameters.
            val request = okhttp3.Request.Builder()
                .url("https://music.youtube.com/youtubei/v1/search?ctoken=$continuation&continuation=$continuation&type=next&key=${authInfo.key}&prettyPrint=false")
                .post(Json.encodeToString(param).toRequestBody(null))
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                // Read once and used for both the token regex and the JSON parse.
                val responseString = response.body!!.string()
                // Taken before the list is parsed. It is the first continuation value anywhere in
                // the reply, and is null on the last page.
                val regex = Pattern
                    .compile("\"continuation\":\"(.*?)\"")
                    .matcher(responseString)
                val token = if (regex.find()) {
                    regex.group(1)
                } else null
                // Continuation replies nest the shelf under continuationContents rather than under
                // the tabbed layout that searchMusic reads.
                val list = getSpecificJsonByPath(
                    Json.decodeFromString<JsonElement>(responseString),
                    listOf(
                        "continuationContents",
                        "musicShelfContinuation",
                        "contents"
                    )
                )
                val listSong = mutableListOf<Music>()
                // Same per-entry pattern as searchMusic: one bad entry is logged and skipped.
                list?.jsonArray?.forEach {
                    try {
                        // First videoId in the entry's compact JSON, matched as in searchMusic.
                        val videoId = Pattern.compile("\"videoId\":\"(.*?)\"")
                            .matcher(Json.encodeToString(it)).run {
                                if (find()) group(1)
                                else null
                            }
                        // Only the last flex column's runs are read. It supplies name, artist and
                        // duration together.
                        val data = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "flexColumns"
                            )
                        )?.jsonArray?.lastOrNull()?.run {
                            getSpecificJsonByPath(
                                this,
                                listOf(
                                    "musicResponsiveListItemFlexColumnRenderer",
                                    "text",
                                    "runs"
                                )
                            )
                        }?.jsonArray
                        // Entries with no runs or no videoId are skipped without logging.
                        if (data != null) {
                            // Here runs index 2 gives the name, index 0 gives the artist and index
                            // 4 gives the duration text. A column with fewer than five runs throws
                            // and drops the entry.
                            videoId?.let { videoId ->
                                listSong.add(
                                    Music(
                                        videoId = videoId,
                                        name = data[2].jsonObject["text"]!!.jsonPrimitive.content,
                                        viewCount = 0L,
                                        imageMusic = "https://i.ytimg.com/vi/$videoId/hqdefault.jpg",
                                        arist = MusicArtist(
                                            artistId = "",
                                            name = data[0].jsonObject["text"]!!.jsonPrimitive.content,
                                            viewCount = 0L,
                                            thumbnail = ""
                                        ),
                                        timeDuration = data[4].jsonObject["text"]?.jsonPrimitive?.content
                                    )
                                )
                            }
                        }
                    } catch (e: Throwable) {
                        // Logs the entry's failure, then the loop goes on to the next entry.
                        Log.e(tag, "searchMusic() ${e.message}", e)
                    }
                }
                // The list holds only the entries that parsed. token is null when no further page
                // is named.
                return SearchResult(listSong, token)
            } else {
                Log.e(tag, "searchMusicWithContinuation() ${response.message}")
                response.close()
            }
        } catch (e: Throwable) {
            Log.e(tag, "searchMusicWithContinuation() ${e.message}", e)
        }
        // Reached after a non-success status or a caught exception.
        return SearchResult(emptyList())
    }

    /**
     * Runs a playlist search and maps each shelf entry to a Music whose videoId field holds the
     * playlist id. Returns those entries with the first continuation token in the reply.
     */
    fun searchPlayListMusic(query: String, authInfo: AuthInfo): SearchResult {
        try {
            // Same request as searchMusic except that params is PLAYLIST_MUSIC_SONGS.
            val param = mapOf(
                "context" to JsonObject(
                    mapOf(
                        "client" to JsonObject(
                            mapOf(
                                "clientName" to JsonPrimitive(authInfo.clientName),
                                "clientVersion" to JsonPrimitive(authInfo.clientVersion),
                            )
                        )
                    )
                ),
                "query" to JsonPrimitive(query),
                "params" to JsonPrimitive(PLAYLIST_MUSIC_SONGS)
            )

            // Same search endpoint and query parameters as searchMusic.
            val request = okhttp3.Request.Builder()
                .url("https://music.youtube.com/youtubei/v1/search?key=${authInfo.key}&prettyPrint=false")
                .post(Json.encodeToString(JsonObject(param)).toRequestBody(null))
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val responseString = response.body!!.string()
                val list = getSpecificJsonByPath(
                    Json.decodeFromString<JsonElement>(responseString),
                    listOf(
                        "contents",
                        "tabbedSearchResultsRenderer",
                        "tabs",
                        "tabRenderer",
                        "content",
                        "sectionListRenderer",
                        "contents",
                        "musicShelfRenderer",
                        "contents"
                    )
                )
                val listSong = arrayListOf<Music>()
                list?.jsonArray?.forEach {
                    try {
                        // Takes the first playlistId in the entry's compact JSON and stores it in
                        // the videoId field below.
                        val videoId = Pattern.compile("\"playlistId\":\"(.*?)\"")
                            .matcher(Json.encodeToString(it)).run {
                                if (find()) group(1)
                                else null
                            }
                        // First flex column runs, read below for the playlist name. If this is
                        // null while the last column resolves, !! throws and the entry is dropped.
                        val dataArtist = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "flexColumns"
                            )
                        )?.jsonArray?.first()?.run {
                            getSpecificJsonByPath(
                                this,
                                listOf(
                                    "musicResponsiveListItemFlexColumnRenderer",
                                    "text",
                                    "runs"
                                )
                            )
                        }?.jsonArray
                        // Last flex column runs, read below for the artist name.
                        val dataAritst = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "flexColumns"
                            )
                        )?.jsonArray?.lastOrNull()?.run {
                            getSpecificJsonByPath(
                                this,
                                listOf(
                                    "musicResponsiveListItemFlexColumnRenderer",
                                    "text",
                                    "runs"
                                )
                            )
                        }?.jsonArray
                        // URL of the last entry in the thumbnails array, or null if any step of
                        // the path is missing.
                        val thumbnail = getSpecificJsonByPath(
                            it,
                            listOf(
                                "musicResponsiveListItemRenderer",
                                "thumbnail",
                                "musicThumbnailRenderer",
                                "thumbnail",
                                "thumbnails"
                            )
                        )?.jsonArray?.lastOrNull()?.jsonObject?.get("url")?.jsonPrimitive?.content
                        // Only the last column's runs and a playlistId are required for an entry
                        // to be added.
                        if (dataAritst != null) {
                            videoId?.let { videoId ->
                                listSong.add(
                                    Music(
                                        videoId = videoId,
                                        name = dataArtist!!.first().jsonObject["text"]!!.jsonPrimitive.content,
                                        viewCount = 0L,
                                        imageMusic = thumbnail ?: "",
                                        arist = MusicArtist(
                                            artistId = "",
                                            name = dataAritst.get(0).jsonObject["text"]!!.jsonPrimitive.content,
                                            viewCount = 0L,
                                            thumbnail = thumbnail ?: ""
                                        ),
                                        timeDuration = null
                                    )
                                )
                            }
                        }
                    } catch (e: Throwable) {
                        Log.e(tag, "searchMusic() ${e.message}", e)
                    }
                }
                val regex = Pattern
                    .compile("\"continuation\":\"(.*?)\"")
                    .matcher(responseString)
                val token = if (regex.find()) {
                    regex.group(1)
                } else null
                // timeDuration is always null for playlists. The same thumbnail URL, or an empty
                // string, fills both imageMusic and the artist's thumbnail.
                return SearchResult(listSong, token)
            } else {
                Log.e(tag, "searchMusic() ${response.message}")
                response.close()
            }
        } catch (e: Throwable) {
            Log.e(tag, "searchMusic() ${e.message}", e)
        }
        // Reached after a non-success status or a caught exception.
        return SearchResult(emptyList())
    }

    /**
     * Sends the browse request of `chartsMusic` for `selected_chart=ARTISTS` and reads the artist
     * list from that response.
     */
    fun chartsMusicArtist(languageCode: String = "en", locale: String = "us"): List<MusicArtist> {
        // Differs from the chartsMusic body only in selected_chart=ARTISTS. locale fills gl and
        // the end of chart_params_id.
        val param = mapOf(
            "context" to JsonObject(
                mapOf(
                    "client" to JsonObject(
                        mapOf(
                            "clientName" to JsonPrimitive("WEB_MUSIC_ANALYTICS"),
                            "clientVersion" to JsonPrimitive("0.2"),
                            "hl" to JsonPrimitive(languageCode),
                            "gl" to JsonPrimitive(locale),
                            "theme" to JsonPrimitive("MUSIC")
                        )
                    )
                )
            ),
            "browseId" to JsonPrimitive("FEmusic_analytics_charts_home"),
            "query" to JsonPrimitive("chart_params_type=WEEK&perspective=CHART&flags=viral_video_chart&selected_chart=ARTISTS&chart_params_id=weekly:0:0:$locale")
        )
        try {
            val request = okhttp3.Request.Builder()
                .url(urlChart)
                .post(Json.encodeToString(param).toRequestBody(null))
                .build()
            // As in chartsMusic, the status is not checked. A null body ends at the empty list.
            client.newCall(request).execute().body?.string()?.let {
                // A path that does not resolve gives null, so the loop is skipped and an empty
                // list is returned.
                val data = getSpecificJsonByPath(
                    Json.decodeFromString<JsonElement>(it),
                    listOf(
                        "contents",
                        "sectionListRenderer",
                        "contents",
                        "musicAnalyticsSectionRenderer",
                        "content",
                        "artists",
                        "artistViews"
                    )
                )
                val listChart = arrayListOf<MusicArtist>()
                // Each entry is parsed inside its own try. Here a non-object entry throws inside
                // that try too, so it drops only that entry.
                data?.jsonArray?.forEach {
                    // Failures inside this block drop only the current entry.
                    try {
                        val item = it.jsonObject
                        // id, name and viewCount are required, and viewCount must parse as a Long.
                        // The thumbnail falls back to an empty string when its path gives nothing.
                        listChart.add(
                            MusicArtist(
                                artistId = item["id"]!!.jsonPrimitive.content,
                                name = item["name"]!!.jsonPrimitive.content,
                                viewCount = item["viewCount"]!!.jsonPrimitive.content.toLong(),
                                thumbnail = getSpecificJsonByPath(
                                    item,
                                    listOf(
                                        "thumbnail",
                                        "thumbnails",
                                        "url"
                                    )
                                )?.jsonPrimitive?.content ?: ""
                            )
                        )
                    } catch (e: Throwable) {
                        Log.e(tag, "chartsMusicArtist() ${e.message}", e)
                    }
                }
                // let is inline, so this returns from chartsMusicArtist directly.
                return listChart
            }
        } catch (e: Throwable) {
            Log.e(tag, "chartsMusicArtist() ${e.message}", e)
        }
        // Reached after a null body or a caught exception.
        return listOf()
    }

    /**
     * Posts an artist insights browse request for the given artist id and maps each track view to
     * a Music. Returns an empty list on failure.
     */
    fun chartsMusicByArtist(id: String, languageCode: String = "en", locale: String = "us"): List<Music> {
        // id goes into entity_params_id. The other client fields match chartsMusic.
        val param = mapOf(
            "context" to JsonObject(
                mapOf(
                    "client" to JsonObject(
                        mapOf(
                            "clientName" to JsonPrimitive("WEB_MUSIC_ANALYTICS"),
                            "clientVersion" to JsonPrimitive("0.2"),
                            "hl" to JsonPrimitive(languageCode),
                            "gl" to JsonPrimitive(locale),
                            "theme" to JsonPrimitive("MUSIC")
                        )
                    )
                )
            ),
            "browseId" to JsonPrimitive("FEmusic_analytics_insights_artist"),
            "query" to JsonPrimitive("perspective=ARTIST&entity_params_entity=ARTIST&entity_params_id=$id")
        )
        try {
            val request = okhttp3.Request.Builder()
                .url(urlChart)
                .post(Json.encodeToString(param).toRequestBody(null))
                .build()
            // The status is not checked. A null body falls through to the empty list.
            client.newCall(request).execute().body?.string()?.let {
                // Tracks are read from trackTypes.trackViews. An unresolved path yields an empty
                // list.
                val data = getSpecificJsonByPath(
                    Json.decodeFromString<JsonElement>(it),
                    listOf(
                        "contents",
                        "sectionListRenderer",
                        "contents",
                        "musicAnalyticsSectionRenderer",
                        "content",
                        "trackTypes",
                        "trackViews"
                    )
                )
                val listChart = arrayListOf<Music>()
                data?.jsonArray?.forEach {
                    // A non-object entry aborts the whole chart
                    val item = it.jsonObject
                    try {
                        // The video id comes from encryptedVideoId, which also builds the
                        // thumbnail URL. name and viewCount are required, and artist fields fall
                        // back to empty strings. timeDuration is not passed here.
                        listChart.add(
                            Music(
                                videoId = item["encryptedVideoId"]!!.jsonPrimitive.content,
                                name = item["name"]!!.jsonPrimitive.content,
                                viewCount = item["viewCount"]!!.jsonPrimitive.content.toLong(),
                                imageMusic = "https://i.ytimg.com/vi/${item["encryptedVideoId"]!!.jsonPrimitive.content}/hqdefault.jpg",
                                arist = MusicArtist(
                                    artistId = getSpecificJsonByPath(
                                        item,
                                        listOf("artists", "kgMid")
                                    )?.jsonPrimitive?.content ?: "",
                                    name = getSpecificJsonByPath(
                                        item,
                                        listOf("artists", "name")
                                    )?.jsonPrimitive?.content ?: "",
                                    thumbnail = ""
                                )
                            )
                        )
                    } catch (e: Throwable) {
                        Log.e(tag, "chartsMusicByArtist() ${e.message}", e)
                    }
                }
                // let is inline, so this returns from chartsMusicByArtist directly, with the
                // entries that parsed.
                return listChart
            }
        } catch (e: Throwable) {
            Log.e(tag, "chartsMusicByArtist() ${e.message}", e)
        }
        // Reached after a null body or a caught exception.
        return listOf()
    }
}
