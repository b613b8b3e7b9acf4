/*
 * Wraps the youtubedl-android library: init must run first to set up and update the binary. Then
 * requestInfo fetches metadata for one url, and getPlaylist lists a YouTube Music playlist. Both
 * calls catch their errors and return null or an empty list.
 */
package co.garrebex.mlsearchkit.youtubedl

import android.content.Context
import android.util.Log
import co.garrebex.mlsearchkit.youtubedl.models.VideoInfoSerial
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import com.yausername.youtubedl_android.mapper.VideoInfo
import kotlinx.serialization.json.Json
import java.util.regex.Pattern

object YoutubeDLManager {

    private val tag = YoutubeDLManager::class.java.simpleName

    /**
     * Unknown keys are skipped, and coerceInputValues swaps nulls or bad values for the field
     * defaults.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = false
        coerceInputValues = true
    }

    fun init(context: Context) {
        try {
            YoutubeDL.init(context)
            YoutubeDL.updateYoutubeDL(context, YoutubeDL.UpdateChannel._STABLE)
        } catch (e: Throwable) {
            Log.e(tag, "init()", e)
        }
    }

    fun requestInfo(url: String): VideoInfo? {
        var info: VideoInfo? = null

        try {
            val pattern =
                Pattern.compile("http(?:s?):\\/\\/(?:www\\.)?(m\\.)?youtu(?:be\\.com|\\.be\\/)+")
            val matcher = pattern.matcher(url)
            // matches() needs the whole url to fit the pattern, so getInfo runs for any url that
            // does not fit it in full.
            if (!matcher.matches()) {
                info = YoutubeDL.getInfo(url)
            }
        } catch (e: Throwable) {
            Log.e(tag, "requestInfo()", e)
        }
        return info
    }

    suspend fun getPlaylist(playlistId: String): List<VideoInfoSerial> {
        val request = YoutubeDLRequest("https://music.youtube.com/playlist?list=$playlistId")
        // With -j and --flat-playlist, the output holds one JSON object per line, and each
        // non-empty line becomes one entry.
        request.addOption("-j", "--flat-playlist")
        return try {
            val response = YoutubeDL.execute(request)
            response.out.split("\n").filter {
                it.isNotEmpty()
            }.map {
                json.decodeFromString(VideoInfoSerial.serializer(), it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

}
