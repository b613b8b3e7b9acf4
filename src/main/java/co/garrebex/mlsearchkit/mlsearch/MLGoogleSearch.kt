/*
 * Runs web searches and turns the responses into lists of MLGoogleSearchResult plus an optional
 * continuation for fetching the next page. search is the entry point. Given only a key, it
 * downloads the page through loadHTML and performDownload. It then hands the page to parse, which
 * runs the type's JavaScript extractor in QuickJS and maps the JSON it returns. Given only a
 * continuation, it posts the stored jsonParams to the stored URL and parses the reply the same
 * way. searchYoutubeWithContinuation posts jsonParams and walks the JSON reply directly, without
 * QuickJS. Every path shares one OkHttpClient and blocks the calling thread on the network call
 * before invoking the callback.
 */
package co.garrebex.mlsearchkit.mlsearch

import android.util.Log
import co.garrebex.mlsearchkit.mlsearch.models.MLCustomUserAgent
import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchContinuationRequest
import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchResult
import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchType
import co.garrebex.mlsearchkit.utils.getSpecificJsonByPath
import co.garrebex.mlsearchkit.utils.toJsonElement
import com.quickjs.JSArray
import com.quickjs.QuickJS
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Callback shape for every search path: on success the error is an empty string and more is true;
 * on failure the list is empty, the continuation is null and more is false.
 */
internal typealias ResultCallback = (
    data: List<MLGoogleSearchResult>,
    error: String?,
    continuation: MLGoogleSearchContinuationRequest?,
    more: Boolean
) -> Unit

/**
 * A null html means failure; error may then be an empty string, as for a blank query.
 */
internal typealias ComposeBlock = (
    html: String?,
    error: String?
) -> Unit

@Suppress("unused")
object MLGoogleSearch {

    private const val tag = "MLGoogleSearch"

    private val client = OkHttpClient()

    /**
     * Only parse decodes with this instance; performDownload and searchYoutubeWithContinuation use
     * the default Json, so unknown keys or bad values there are not tolerated the same way.
     */
    val json = Json {
        this.ignoreUnknownKeys = true
        this.isLenient = false
        this.coerceInputValues = true
    }

    private fun loadHTML(
        query: String,
        type: MLGoogleSearchType,
        agent: String?,
        finish: ComposeBlock
    ) {
        val querySearch = query.trim()
        // A blank or whitespace-only query sends no request and reports failure with an empty
        // error message.
        if (querySearch.isEmpty()) return finish.invoke(null, "")
        val url = type.buildQuery(querySearch)
        performDownload(
            url = url,
            userAgent = agent ?: MLCustomUserAgent.NORMAL.userAgent,
            callback = finish
        )
    }

    private fun parse(
        query: String,
        type: MLGoogleSearchType,
        completed: ResultCallback
    ) {
        // LINKS_YOUTUBE has no extractor path here, so it is rejected before any JavaScript runs.
        if (type == MLGoogleSearchType.LINKS_YOUTUBE) {
            completed.invoke(
                emptyList(), "Don't support", null, false
            )
            return
        }
        // In search the value passed here is the downloaded page body, not the user's query, so
        // the trim and empty check apply to the HTML.
        val querySearch = query.trim()
        if (querySearch.isEmpty()) {
            completed.invoke(emptyList(), "", null, false)
            return
        }
        runCatching {
            // The extractor receives the page and the type's ordinal, both as strings, and must
            // return a JSON object string; anything else throws and lands in onFailure.
            val jsonMap = performJavaScript(
                funcName = type.funcName,
                jsCode = type.funcCode,
                arguments = listOf(querySearch, type.ordinal)
            )
            val jsonBody = json.decodeFromString(JsonObject.serializer(), jsonMap)
            val output = ArrayList<MLGoogleSearchResult>()
            jsonBody["data"]?.let {
                // The data element is re-encoded and decoded as an array of objects, so a data
                // value that is not an array of objects fails the whole parse.
                val data = json.decodeFromString<Array<JsonObject>>(json.encodeToString<JsonElement?>(it))
                data.forEach {
                    // Missing fields become empty strings; isLive is true only for the text "true"
                    // in any letter case, and false when absent.
                    val item = MLGoogleSearchResult(
                        id = it["id"]?.jsonPrimitive?.content ?: "",
                        thumbnail = it["thumbnail"]?.jsonPrimitive?.content ?: "",
                        url = it["url"]?.jsonPrimitive?.content ?: "",
                        resolution = it["resolution"]?.jsonPrimitive?.content ?: "",
                        resolutionThumb = it["resolutionThumb"]?.jsonPrimitive?.content ?: "",
                        site = it["site"]?.jsonPrimitive?.content ?: "",
                        title = it["title"]?.jsonPrimitive?.content ?: "",
                        channel = it["channel"]?.jsonPrimitive?.content ?: "",
                        duration = it["duration"]?.jsonPrimitive?.content ?: "",
                        isLive = it["isLive"]?.jsonPrimitive?.content.toBoolean()
                    )
                    output.add(item)
                }
            }
            var continuation: MLGoogleSearchContinuationRequest? = null
            jsonBody["continuation"]?.let {
                val c = json.decodeFromJsonElement<JsonObject>(it)
                continuation = MLGoogleSearchContinuationRequest(
                    type = type,
                    requestURL = c["requestURL"]?.jsonPrimitive?.content ?: "",
                    joinParams = c["joinParams"]?.jsonPrimitive?.content ?: "",
                    jsonParams = parseJsonElementToHashMap(c["jsonParams"]),
                    token = c["token"]?.jsonPrimitive?.content ?: ""
                )
            }
            // Success always reports more as true, even when the page produced no items.
            completed.invoke(output, "", continuation, true)
        }.onFailure {
            Log.e(tag, "parse()", it)
            completed.invoke(emptyList(), it.message, null, false)
        }
    }

    private fun performJavaScript(
        funcName: String,
        jsCode: String,
        arguments: List<Any>
    ): String {
        // Each call builds a fresh runtime, evaluates jsCode to define the function, then calls
        // funcName; every argument is turned into a string, so ordinal 2 arrives as "2".
        val runtime = QuickJS.createRuntime()
        val context = runtime.createContext()
        context.executeVoidScript(jsCode, null)
        return runtime.use {
            val params = JSArray(context)
            for (item in arguments) {
                val x = item.toString()
                params.push(x)
            }
            // The cast throws if the function returns anything but a string; parse catches this as
            // a failure.
            val result = context.executeFunction(funcName, params) as String
            result
        }
    }

    private fun performDownload(
        url: String,
        userAgent: String,
        params: Map<String, Any?> = emptyMap(),
        callback: ComposeBlock
    ) {
        try {
            val request = Request.Builder().url(url)
            // With no params this is a GET; otherwise the params are sent as a JSON POST body with
            // no content type.
            val req = if (params.isEmpty()) {
                request.addHeader("User-Agent", userAgent).build()
            } else {
                val jsonString = Json.encodeToString(
                    JsonElement.serializer(),
                    params.toJsonElement()
                )
                request
                    .post(jsonString.toRequestBody())
                    .addHeader("User-Agent", userAgent)
                    .build()
            }
            // The body is read whatever the HTTP status, so an error page is passed on as html.
            val html = client.newCall(req).execute().body?.string()
            if (html != null) {
                callback.invoke(html, null)
            } else {
                callback.invoke(null, "Content html is empty!")
            }
        } catch (throwable: Throwable) {
            Log.e(tag, "performDownload()", throwable)
            // Network and encoding failures reach the callback as a message, never as a thrown
            // exception.
            callback.invoke(null, throwable.message.orEmpty())
        }
    }

    suspend fun search(
        key: String? = null,
        continuation: MLGoogleSearchContinuationRequest? = null,
        type: MLGoogleSearchType = MLGoogleSearchType.IMAGE,
        userAgent: String? = null,
        completed: ResultCallback
    ) {
        // Exactly one of key and continuation must be set; if both or neither are given, no branch
        // runs and completed is never invoked.
        if (key != null && continuation == null) {
            if (type == MLGoogleSearchType.LINKS_YOUTUBE) {
                completed.invoke(
                    emptyList(), "Don't support", null, false
                )
                return
            }
            loadHTML(key, type, userAgent) { html, error ->
                if (html != null) parse(html, type, completed)
                else completed.invoke(emptyList(), error, null, false)
            }
        } else if (key == null && continuation != null) {
            // These continuation types are refused up front and never trigger a request.
            if (continuation.type == MLGoogleSearchType.YOUTUBE_TRENDING
                || continuation.type == MLGoogleSearchType.SOUND_CLOUD) {
                completed.invoke(emptyList(), "Don't support", null, false)
                return
            }
            // The next-page URL is plain concatenation of the stored base and joinParams.
            val url = continuation.requestURL + continuation.joinParams
            performDownload(
                url = url,
                userAgent = userAgent ?: MLCustomUserAgent.NORMAL.userAgent,
                params = continuation.jsonParams ?: emptyMap(),
                callback = { html, error ->
                    if (html != null) {
                        // The reply is parsed with this call's type argument, not
                        // continuation.type, so the two must match for the right extractor to run.
                        parse(html, type) data@ { datas, error2, con, more2 ->
                            con?.joinParams = continuation.joinParams
                            var next = con
                            if (con?.token != null) {
                                when(type) {
                                    MLGoogleSearchType.YOUTUBE,
                                    MLGoogleSearchType.YOUTUBE_TRENDING -> {
                                        // hand back the original request, the new token placed in jsonParams
                                        next = continuation
                                        con.token?.let {
                                            continuation.jsonParams?.put(
                                                "continuation",
                                                it.toJsonElement()
                                            )
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            // A page with no items returns a null continuation, which ends paging.
                            completed.invoke(
                                datas, error2,
                                if (datas.isNotEmpty()) next else null,
                                more2
                            )
                        }
                    } else completed.invoke(emptyList(), error, null, false)
                }
            )
        }
    }

    /**
     * Sends no User-Agent header and blocks until the POST completes; this path never goes through
     * QuickJS.
     */
    fun searchYoutubeWithContinuation(
        continuation: MLGoogleSearchContinuationRequest,
        completed: ResultCallback
    ) {
        runCatching {
            val jsonString = Json.encodeToString(
                JsonElement.serializer(),
                continuation.jsonParams.toJsonElement()
            )
            val req = Request.Builder()
                .url(continuation.requestURL)
                .post(jsonString.toRequestBody())
                .build()
            val response = client.newCall(req).execute()
            // A non-2xx reply is closed here and reported with the HTTP status message.
            if (!response.isSuccessful) {
                response.close()
                Log.e(tag, "searchMusicWithContinuation() ${response.message}")
                completed.invoke(emptyList<MLGoogleSearchResult>(), response.message, null, false)
            } else {
                val bodyString = response.body?.string()
                if (bodyString == null) {
                    Log.e(tag, "searchMusicWithContinuation() ${response.message}")
                    completed.invoke(
                        emptyList<MLGoogleSearchResult>(), "Response success without body", null, false
                    )
                } else {
                    // A body that is not valid JSON throws here and is reported through onFailure.
                    val body = Json.decodeFromString(JsonElement.serializer(), bodyString)
                    val listTracks = body.getSpecificJsonByPath(listOf("onResponseReceivedCommands",
                        "appendContinuationItemsAction", "continuationItems", "itemSectionRenderer", "contents")
                    )
                    val output = ArrayList<MLGoogleSearchResult>()
                    (listTracks?.jsonArray ?: emptyList()).forEach {
                        try {
                            // The video id is the first "videoId" value anywhere in the item's
                            // serialized JSON; for {"a":{"videoId":"abc"}} it yields abc.
                            val videoIdRegex: Pattern = Pattern.compile("\"videoId\":\"(.*?)\"")
                            val videoIdMatcher: Matcher = videoIdRegex.matcher(Json.encodeToString(JsonElement.serializer(), it))
                            val videoId = if (videoIdMatcher.find()) videoIdMatcher.group(1) else null
                            val renderer = it.getSpecificJsonByPath(listOf("videoWithContextRenderer"))
                            // Items lacking either the renderer or an id are skipped; an exception
                            // in one item is logged and only that item is lost.
                            if (renderer != null && videoId != null) {
                                output.add(
                                    MLGoogleSearchResult(
                                        id = videoId,
                                        thumbnail = "https://i.ytimg.com/vi/${videoId}/hqdefault.jpg",
                                        url = "https://www.youtube.com/watch?v=${videoId}",
                                        resolution = "",
                                        resolutionThumb = "",
                                        site = "https://www.youtube.com/watch?v=${videoId}",
                                        title = renderer.jsonObject.getSpecificJsonByPath(listOf("headline", "runs", "text"))
                                            ?.jsonPrimitive?.content ?: "",
                                        channel = "",
                                        duration = renderer.jsonObject.getSpecificJsonByPath(listOf("lengthText", "runs", "text"))
                                            ?.jsonPrimitive?.content ?: "",
                                        isLive = false
                                    )
                                )
                            }
                        } catch (ignore: Throwable) {
                            Log.e(tag, "searchMusicWithContinuation() ${ignore.message}", ignore)
                        }
                    }
                    val nextContinuation = try {
                        val token = body.getSpecificJsonByPath(listOf("onResponseReceivedCommands",
                            "appendContinuationItemsAction", "continuationItems", "continuationItemRenderer",
                            "continuationEndpoint", "continuationCommand", "token")
                        )?.jsonPrimitive?.content
                        // The next request keeps the URL and params and swaps in the new token,
                        // which is null when the token path is absent.
                        continuation.copy(token = token)
                    } catch (ignore: Throwable) {
                        Log.e(tag, "searchMusicWithContinuation() ${ignore.message}", ignore)
                        null
                    }
                    // Success reports more as true even if no items were found.
                    completed.invoke(output, "", nextContinuation, true)
                }
            }
        }.onFailure {
            Log.e(tag, "searchMusicWithContinuation() ${it.message}", it)
            completed.invoke(emptyList(), it.message, null, false)
        }
    }
}
