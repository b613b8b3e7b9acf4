/*
 * Gets a download link for a YouTube video id through the yt5s web service in chained HTTP calls.
 * getInfo loads the site page, reads a convert endpoint from inline script and a request key from
 * the linked scripts, and the caller passes that result to getLink. getLink posts the watch URL to
 * the search endpoint to get the video's id, file name, token and expiry. convert sends these with
 * the key to get a conversion server, and getResult polls that server until it answers. Errors
 * become a Yt5sResult with success false and a message, or null from getInfo.
 */
package co.garrebex.mlsearchkit.yt5s

import android.util.Log
import co.garrebex.mlsearchkit.yt5s.models.Yt5sInfo
import co.garrebex.mlsearchkit.yt5s.models.Yt5sResult
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

object MLYt5s {

    /**
     * Used only as the Log.e tag in each catch block.
     */
    private val tag = this.javaClass.simpleName
    private const val searchUrl = "https://yt5s.com/api/ajaxSearch"
    /**
     * One client shared by every request in this object.
     */
    private val client = OkHttpClient()

    private suspend fun convert(
        url: String,
        key: String,
        id: String,
        name: String,
        type: String,
        quality: String,
        token: String,
        expiredTime: String
    ): Yt5sResult {
        // Any exception is caught here, including the NullPointerException from a missing c_server
        // or a JSON parse error, and becomes a failed result.
        return try {
            val request = Request.Builder()
                .apply {
                    addHeader("X-Requested-Key", key)
                    addHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 Firefox/115.0"
                    )
                }
                .url(url)
                .post(
                    mapOf(
                        "v_id" to id,
                        "ftype" to type,
                        "fquality" to quality,
                        "token" to token,
                        "client" to "yt5s.com",
                        "timeExpire" to expiredTime
                    ).toFormBody()
                )
                .build()

            // execute() blocks the calling thread, and nothing here switches dispatcher, so the
            // caller's context decides which thread waits.
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val json = response.body!!.string()
                val jsonElement = Json.decodeFromString(JsonElement.serializer(), json)
                val data = jsonElement.jsonObject
                // c_server is used as a base URL, and getResult appends /api/json/convert to it.
                val cServer = data["c_server"]!!.jsonPrimitive.content
                getResult(cServer, id, name, type, quality, token, expiredTime)
            } else {
                // The connection is released on the failure path; response.message comes from the
                // status line, not the body, so it can still be read after close.
                response.close()
                Yt5sResult(false, message = response.message)
            }
        } catch (e: Throwable) {
            Log.e(tag, "convert()", e)
            Yt5sResult(false, message = e.message)
        }
    }

    /**
     * limit starts at 5 and drops by one per status 300. Calls run at 5, 4, 3, 2, 1 and 0, and the
     * call at -1 returns the timeout, so there are at most six requests and six 2-second waits.
     */
    private suspend tailrec fun getResult(
        url: String,
        id: String,
        name: String,
        type: String,
        quality: String,
        token: String,
        expiredTime: String,
        limit: Int = 5
    ): Yt5sResult {
        if (limit < 0)
            return Yt5sResult(false, message = "Time out!!")

        return try {
            val request = Request.Builder()
                .url("$url/api/json/convert")
                .post(
                    mapOf(
                        "v_id" to id,
                        "ftype" to type,
                        "fquality" to quality,
                        "token" to token,
                        "fname" to name,
                        "timeExpire" to expiredTime
                    ).toFormBody()
                )
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val json = response.body!!.string()
                val jsonElement = Json.decodeFromString(JsonElement.serializer(), json)
                val data = jsonElement.jsonObject
                val status = data["statusCode"]
                // statusCode is read as text and parsed, so a non-numeric value throws
                // NumberFormatException, which the catch below turns into a failed result.
                when (Integer.parseInt(status!!.jsonPrimitive.content)) {
                    200 -> {
                        val result = data["result"]
                        // A 200 without a result field still counts as success, with a null
                        // result.
                        Yt5sResult(true, result = if (result != null) result.jsonPrimitive.content else null)
                    }

                    300 -> {
                        // Delay 2s and try again
                        delay(2_000)
                        getResult(url, id, name, type, quality, token, expiredTime, limit - 1)
                    }

                    else -> {
                        // Any other status code fails, and the result text, if present, becomes
                        // the message.
                        val result = data["result"]
                        Yt5sResult(
                            false,
                            message = if (result != null) result.jsonPrimitive.content else null
                        )
                    }
                }
            } else {
                response.close()
                Yt5sResult(false, message = response.message)
            }
        } catch (e: Throwable) {
            Log.e(tag, "getResult()", e)
            Yt5sResult(false, message = e.message)
        }
    }

    /**
     * Each map entry becomes one form field, and mapOf keeps insertion order, so fields are sent
     * in the order they are written.
     */
    private fun Map<String, String>.toFormBody(): FormBody {
        val body = FormBody.Builder()
        this.forEach {
            body.add(it.key, it.value)
        }
        return body.build()
    }

    /**
     * Not a suspend function; the page and every script are fetched with blocking calls.
     */
    fun getInfo(): Yt5sInfo? {
        return try {
            val request = Request.Builder()
                .url("https://yt5s.io")
                .build()
            // The body is read without checking the status code, so an error page is still
            // searched.
            val response = client.newCall(request).execute().body?.string()
            if (response != null) {
                // The lazy group stops at the first closing quote after the variable name.
                val pattern = Regex("var k_url_convert=\"(.*?)\"")
                val url = pattern.find(response)?.groupValues?.get(1)
                if (url != null) {
                    val document = Jsoup.parse(response)
                    val scripts = document.getElementsByTag("script")
                    // Only external scripts with a src attribute are fetched; inline ones are
                    // skipped.
                    val sources = scripts.toMutableList()
                        .filter { it.hasAttr("src") }
                        .map { it.attr("src") }
                    // Scripts are fetched in page order, and the first one holding the key ends
                    // the search, so later ones are never requested.
                    sources.forEach { src ->
                        val js = client.newCall(
                            Request.Builder()
                                .url(request.url.resolve(src) ?: return@forEach)
                                .build()
                        ).execute().body?.string()
                        val pattern = Regex("\"X-Requested-Key\":\"(.*?)\"")
                        // A null script body throws here, and the outer catch makes getInfo return
                        // null without trying the remaining scripts.
                        val key = pattern.find(js!!)?.groupValues?.get(1)
                        if (key != null) {
                            // forEach is inline, so this return leaves getInfo itself.
                            return Yt5sInfo(
                                url = url,
                                key = key
                            )
                        }
                    }
                }
            }
            // Reached when the convert URL is missing or no script contained the key.
            null
        } catch (e: Throwable) {
            Log.e(tag, "getInfo()", e)
            null
        }
    }

    /**
     * format and quality are sent unchanged as ftype and fquality.
     */
    suspend fun getLink(
        id: String,
        yt5sInfo: Yt5sInfo,
        format: String = "mp4",
        quality: String = "144p"
    ): Yt5sResult {
        return try {
            val youtubeUrl = "https://www.youtube.com/watch?v=$id"
            val request = Request.Builder()
                .url(searchUrl)
                .post(
                    mapOf(
                        "q" to youtubeUrl,
                        "vt" to "home"
                    ).toFormBody()
                )
                .build()

            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val json = response.body!!.string()
                val element = Json.decodeFromString(JsonElement.serializer(), json)
                // The vid returned by the service, not the id argument, is what gets converted; a
                // missing vid, fn, token or timeExpires throws and becomes a failed result.
                convert(
                    yt5sInfo.url,
                    yt5sInfo.key,
                    element.jsonObject["vid"]!!.jsonPrimitive.content,
                    element.jsonObject["fn"]!!.jsonPrimitive.content,
                    format,
                    quality,
                    element.jsonObject["token"]!!.jsonPrimitive.content,
                    element.jsonObject["timeExpires"]!!.jsonPrimitive.content
                )
            } else {
                response.close()
                Yt5sResult(false, message = response.message)
            }
        } catch (e: Throwable) {
            Log.e(tag, "getLink()", e)
            Yt5sResult(false, message = e.message)
        }
    }
}
