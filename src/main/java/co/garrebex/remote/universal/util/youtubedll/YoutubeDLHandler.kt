package co.garrebex.remote.universal.util.youtubedll

import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import com.yausername.youtubedl_android.mapper.VideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Resolves a video page (a browser "watch" URL) to its stream info with yt-dlp, off the caller's
 * thread. The callback gets null when yt-dlp fails or cannot run (its binaries are set up by
 * AppModule.provideYoutubeDL).
 */
class YoutubeDLHandler(private val youtubeDL: YoutubeDL) {
    private val tag = "YoutubeDLHandler"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun requestInfo(url: String, callback: (VideoInfo?) -> Unit) {
        scope.launch {
            val info = try {
                val request = YoutubeDLRequest(url)
                // A single file that holds both audio and video, so the TV can play its URL.
                request.addOption("-f", "best")
                youtubeDL.getInfo(request)
            } catch (e: Exception) {
                Timber.tag(tag).e(e)
                null
            }
            callback(info)
        }
    }
}
