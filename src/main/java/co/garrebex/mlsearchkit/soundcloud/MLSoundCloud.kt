/*
 * Fetches SoundCloud track lists over blocking OkHttp calls and maps them to SoundCloudMusic
 * values. clientId() scrapes the SoundCloud homepage for asset script URLs and searches those
 * scripts for a client_id, which callers then pass to chartMusics() or searchMusics(). Both list
 * methods build a paged api-v2 URL, decode the response's collection array and turn each entry
 * into a SoundCloudMusic, reading nested user fields through getSpecificJsonByPath. Each public
 * method catches Throwable, logs it and returns null or whatever list it had built.
 */
package co.garrebex.mlsearchkit.soundcloud

import android.util.Log
import co.garrebex.mlsearchkit.soundcloud.models.SoundCloudMusic
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import java.net.URLEncoder

object MLSoundCloud {
    private val tag = MLSoundCloud::class.java.simpleName
    /**
     * One client is shared by every request in this object, so its connection pool is reused.
     */
    private val client = OkHttpClient()
    private val json = Json { isLenient = true }

    private const val topMusicUrl = "https://api-v2.soundcloud.com/featured_tracks/top/all-music"
    private const val searchMusicUrl = "https://api-v2.soundcloud.com/search"

    /**
     * Walks nested JSON one key per step: an object is indexed by the key, an array by its first
     * element holding that key, and a missing key or a primitive mid-path yields null; ["user",
     * "username"] on a track reads track.user, then its username.
     */
    private fun getSpecificJsonByPath(jsonElement: JsonElement, paths: List<String>): JsonElement? {
        return when {
            // An empty path ends the recursion and returns the element reached so far.
            paths.isEmpty() -> jsonElement
            jsonElement is JsonObject -> (jsonElement[paths.first()] as? JsonElement)?.let {
                getSpecificJsonByPath(
                    it, paths.subList(1, paths.size)
                )
            }

            // Only the first matching array element is followed; later elements with the same key
            // are ignored.
            jsonElement is JsonArray -> jsonElement.firstOrNull { it.jsonObject.containsKey(paths.first()) }?.let {
                (it.jsonObject[paths.first()] as? JsonElement)?.let {
                    getSpecificJsonByPath(it, paths.subList(1, paths.size))
                }
            }

            else -> null
        }
    }

    /**
     * Returns a client id scraped from the public site, or null; any network or parse failure is
     * logged and also gives null.
     */
    fun clientId(): String? {
        return try {
            val request = Request.Builder().url("https://soundcloud.com").build()
            val response = client.newCall(request).execute()
            val jsonText = response.body?.string()
            jsonText?.let {
                val doc = Jsoup.parse(it)
                // reverse() works in place on the matched list, so the last asset scripts on the
                // page are searched first.
                val srcs = doc.select("script[src*=\"sndcdn.com/assets/\"][src$=\".js\"]").apply { reverse() }
                val headers = mapOf("Range" to listOf("bytes=0-50000"))

                // Scripts with a non-empty src are fetched in turn until one contains a match;
                // if none does, the call returns null.
                for (src in srcs) {
                    val url = src.attr("src")
                    if (url.isNotEmpty()) {
                        val request = Request.Builder().url(url).apply {
                            for ((header, value) in headers) addHeader(header, value.toString())
                        }.build()

                        val res = client.newCall(request).execute()
                        // A script with no body is skipped rather than ending the search.
                        val rawBody = res.body?.string() ?: continue
                        // The lazy group stops at the first closing quote, so ,client_id:"abc123"
                        // yields abc123; the search starts at index 1.
                        val clientID = Regex(",client_id:\"(.*?)\"").find(rawBody, 1)?.groupValues?.get(1)
                        if (clientID != null) return clientID
                    }
                }
            }
            // Also reached when the homepage had no body, since the value of the let block is
            // discarded.
            return null
        } catch (e: Throwable) {
            Log.e(tag, "clientId()", e)
            null
        }
    }

    /**
     * Returns one page of top tracks, with offset and limit passed straight to the API; a request
     * or decode failure leaves the list empty, and entries that fail are left out.
     */
    fun chartMusics(clientId: String, offset: Int = 0, limit: Int = 20): List<SoundCloudMusic> {
        val result = mutableListOf<SoundCloudMusic>()
        try {
            val request =
                Request.Builder().url("$topMusicUrl?client_id=$clientId&limit=$limit&offset=$offset").build()
            val response = client.newCall(request).execute()
            val jsonText = response.body?.string()

            jsonText?.let {
                // A response without a collection key throws here and is caught below, giving an
                // empty result.
                json.decodeFromString<JsonElement>(it).jsonObject["collection"]!!.jsonArray.forEach {
                    // Each entry is parsed in its own try, so an entry with a missing field or a
                    // non-integer duration is logged and skipped while the rest are kept.
                    try {
                        // A JSON null artwork_url reads as the string "null", so it falls back
                        // to the uploader's avatar.
                        it.jsonObject["title"]!!.jsonPrimitive.content.let { title ->
                            it.jsonObject["duration"]!!.jsonPrimitive.content.toInt().let { duration ->
                                it.jsonObject["permalink_url"]!!.jsonPrimitive.content.let { pageUrl ->
                                    getSpecificJsonByPath(it, "user.username".split("."))!!.jsonPrimitive.content.let { user ->
                                        (it.jsonObject["artwork_url"]!!.jsonPrimitive.content.takeIf { url -> url != "null" }
                                            ?: getSpecificJsonByPath(it, "user.avatar_url".split("."))!!.jsonPrimitive.content).let { imageUrl ->
                                            result.add(
                                                SoundCloudMusic(
                                                    name = title,
                                                    duration = duration,
                                                    pageUrl = pageUrl,
                                                    user = user,
                                                    imageUrl = imageUrl,
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        Log.e(tag, "parse()", e)
                    }

                }
            }
        } catch (e: Throwable) {
            Log.e(tag, "chartMusics()", e)
        }
        return result
    }

    /**
     * Same paging and failure handling as chartMusics, but the query is sent URL-encoded and only
     * entries of kind track are kept.
     */
    fun searchMusics(query: String, clientId: String, offset: Int = 0, limit: Int = 20): List<SoundCloudMusic> {
        val result = mutableListOf<SoundCloudMusic>()
        try {
            // URLEncoder uses form encoding, so a query of lo fi is sent as q=lo+fi.
            val request = Request.Builder().url("$searchMusicUrl?q=${URLEncoder.encode(query, "UTF-8")}&client_id=$clientId&limit=$limit&offset=$offset").build()

            val response = client.newCall(request).execute()
            val jsonText = response.body?.string()

            jsonText?.let {
                json.decodeFromString<JsonElement>(it).jsonObject["collection"]!!.jsonArray.forEach {
                    try {
                        // Entries of another kind, or with no kind, are dropped without logging.
                        if (it.jsonObject["kind"]?.jsonPrimitive?.content == "track") {
                            // Unlike chartMusics, a missing artwork_url key is allowed: imageUrl
                            // stays null, skips the avatar fallback and ends up as an empty
                            // string.
                            var imageUrl: String? = it.jsonObject["artwork_url"]?.jsonPrimitive?.content

                            if (imageUrl == "null") {
                                imageUrl = getSpecificJsonByPath(it, "user.avatar_url".split(".")).let {
                                    it!!.jsonPrimitive.content
                                }
                            }
                            it.jsonObject["title"]!!.jsonPrimitive.content.let { title ->
                                it.jsonObject["duration"]!!.jsonPrimitive.content.toInt().let { duration ->
                                    it.jsonObject["permalink_url"]!!.jsonPrimitive.content.let { pageUrl ->
                                        getSpecificJsonByPath(it, "user.username".split(".")).let {
                                            // A track without user.username throws on !! and is
                                            // skipped by the catch below.
                                            it!!.jsonPrimitive.content.let { user ->
                                                result.add(
                                                    SoundCloudMusic(
                                                        name = title,
                                                        duration = duration,
                                                        pageUrl = pageUrl,
                                                        user = user,
                                                        imageUrl = imageUrl ?: "",
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        Log.e(tag, "parse()", e)
                    }
                }
            }
        } catch (e: Throwable) {
            Log.e(tag, "searchMusics()", e)
        }
        return result
    }
}
