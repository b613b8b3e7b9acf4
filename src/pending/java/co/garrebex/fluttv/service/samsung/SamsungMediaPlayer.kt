package co.garrebex.fluttv.service.samsung

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import app.stream.events.d_2
import app.stream.events.e
import app.stream.events.m
import app.stream.events.n_2
import app.stream.events.r_2
import app.stream.events.v_2
import app.stream.events.w_2
import app.stream.events.y_2
import app.stream.events.z_2
import timber.log.Timber

class SamsungMediaPlayer {

    private val TAG: String = "SamsungMediaPlayer"
    private val scope = CoroutineScope(Dispatchers.IO)
    private var player: v_2? = null
    private var service: y_2? = null
    private var connectedIPAddress: String? = null
    private var retry = 0
    private val maxRetry = 3

    /**
     * Looks up the Samsung service at [ipAddress]; on error it retries up to [maxRetry] times,
     * waiting a second before each retry.
     */
    suspend fun connectService(
        ipAddress: String,
        isRetry: Boolean = false,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        if (isRetry) {
            delay(1000)
        }
        // The lookup is asynchronous, so this call returns before the outcome is known; onSuccess
        // or onFailed is invoked later from the callback.
        getSamsungService(ipAddress, object : w_2<y_2> {
            override fun onError(error: m?) {
                Log.e(TAG, "getSamsungService error: $error")
                // retry is shared by every caller and is reset only on success or by
                // createService. From 0 this allows 3 retries, so at most 4 lookups, each bounded
                // by the 2000 ms timeout below.
                if (retry < maxRetry) {
                    retry++
                    scope.launch {
                        connectService(ipAddress, true, onSuccess, onFailed)
                    }
                } else {
                    onFailed.invoke()
                }
            }

            override fun onSuccess(result: y_2?) {
                Log.d(TAG, "getSamsungService onSuccess: $result")
                connectedIPAddress = ipAddress
                service = result
                retry = 0
                onSuccess.invoke()
            }
        })
    }

    fun createService(ipAddress: String) {
        // This does nothing while a service is held; call removeService first to force a fresh
        // lookup.
        if (service == null) {
            retry = 0
            scope.launch {
                // The empty callbacks mean a failure here is only logged.
                connectService(ipAddress, false, {}, {})
            }
        }
    }

    fun removeService() {
        // Only the service is dropped; player keeps its last session, so resume, pause and stop
        // still send commands.
        service = null
    }

    fun playContent(
        ipAddress: String,
        mimeType: String,
        contentUrl: Uri,
        title: String,
        albumName: String,
        thumbnailUri: Uri,
        result: w_2<Any>
    ) {
        Timber.tag(TAG)
        Timber.d("playContent $mimeType $contentUrl")
        Timber.tag(TAG)
        Timber.d(service.toString())
        // player is assigned inside this coroutine, and only after the connection wait, so a
        // listener added straight after playContent returns still finds the earlier player or
        // none.
        scope.launch {
            val isConnected = waitForServiceConnected(ipAddress)
            if (!isConnected) {
                // When all retries fail, the caller gets onSuccess(false) rather than onError.
                result.onSuccess(false)
                return@launch
            }

            when {
                mimeType.contains("video") -> {
                    player = z_2(
                        service!!, Uri.parse(service!!.a), "Video"
                    )
                    val videoPlayer = player as z_2
                    // A new session starts with no listener, so each addXListener call applies
                    // only to the player it finds.
                    videoPlayer.e = null
                    Timber.tag(TAG)
                    Timber.d("video player")
                    val data = JSONObject()

                    run {
                        try {
                            if (contentUrl == null || contentUrl.toString().isEmpty()) {
                                val errorCode: n_2 = n_2("PLAYER_ERROR_INVALID_URI")
                                if (result != null) {
                                    result.onError(
                                        m.a(
                                            errorCode.a,
                                            errorCode.b(),
                                            errorCode.b()
                                        )
                                    )
                                }
                                // This leaves only the run block, which skips the b call below, so
                                // an invalid URI produces no play request.
                                return@run
                            }

                            data.put("uri", contentUrl)

                        } catch (ex: java.lang.Exception) {
                            val errorCode: n_2 = n_2("PLAYER_ERROR_UNKNOWN")
                            if (result != null) {
                                result.onError(
                                    m.a(
                                        errorCode.a,
                                        errorCode.b(),
                                        errorCode.b()
                                    )
                                )
                            }
                        }
                        // After an exception b is still called, with data holding whatever was put
                        // before the throw.
                        val videoPlayerSession = player as z_2
                        // Video sends only "uri"; title, albumName and thumbnailUri are ignored in
                        // this branch.
                        videoPlayerSession.b(data, 2, result)
                    }
                    Timber.tag(TAG)
                    Timber.d("video content sent")
                }

                mimeType.contains("audio") -> {
                    player = e(
                        service!!, Uri.parse(service!!.a), "Audio"
                    )
                    val audioPlayer = player as e
                    audioPlayer.e = null
                    Timber.tag(TAG)
                    Timber.d("audio player")
                    val data = JSONObject()
                    run {
                        try {
                            if (contentUrl == null || contentUrl.toString().isEmpty()) {
                                val errorCode: n_2 =
                                    n_2("PLAYER_ERROR_INVALID_URI")
                                if (result != null) {
                                    result.onError(
                                        m.a(
                                            errorCode.a,
                                            errorCode.b(),
                                            errorCode.b()
                                        )
                                    )
                                }
                                return@run  // Exit if the URI is invalid
                            }
                            // Audio also sends "title", "albumName" and "albumArt"; photo sends
                            // only "title".
                            data.put("uri", contentUrl)

                            // Optional parameters
                            if (title != null) {
                                data.put("title", title)
                            }
                            if (albumName != null) {
                                data.put("albumName", albumName)
                            }
                            if (thumbnailUri != null) {
                                data.put("albumArt", thumbnailUri)
                            }

                        } catch (ex: java.lang.Exception) {
                            val errorCode: n_2 = n_2("PLAYER_ERROR_UNKNOWN")
                            if (result != null) {
                                result.onError(
                                    m.a(
                                        errorCode.a,
                                        errorCode.b(),
                                        errorCode.b()
                                    )
                                )
                            }
                        }
                        val audioPlayerSession = player as e
                        audioPlayerSession.b(data, 1, result)
                    }
                    Timber.tag(TAG)
                    Timber.d("audio content sent")
                }

                mimeType.contains("image") -> {
                    player = r_2(
                        service!!, Uri.parse(service!!.a), "Photo"
                    )
                    val photoPlayer = player as r_2
                    photoPlayer.e = null
                    Timber.tag(TAG)
                    Timber.d("photo player")
                    val data = JSONObject()

                    run {
                        try {
                            if (contentUrl == null || contentUrl.toString().isEmpty()) {
                                val errorCode: n_2 = n_2("PLAYER_ERROR_INVALID_URI")
                                if (result != null) {
                                    result.onError(
                                        m.a(
                                            errorCode.a,
                                            errorCode.b(),
                                            errorCode.b()
                                        )
                                    )
                                }
                                return@run
                            }
                            data.put("uri", contentUrl)
                            // Optional parameters
                            if (title != null) {
                                data.put("title", title)
                            }
                        } catch (ex: java.lang.Exception) {
                            val errorCode: n_2 = n_2("PLAYER_ERROR_UNKNOWN")
                            if (result != null) {
                                result.onError(
                                    m.a(
                                        errorCode.a,
                                        errorCode.b(),
                                        errorCode.b()
                                    )
                                )
                            }
                        }
                        val photoPlayerSession = player as r_2
                        photoPlayerSession.b(data, 3, result)
                    }
                    Timber.tag(TAG)
                    Timber.d("photo content sent")
                }
            }
        }
    }

    fun resume() {
        if (player != null) {
            // The command goes through v_2.d, not through player itself; player only decides
            // whether anything is sent.
            v_2.d.j("play", "playerControl")

        }
    }

    fun pause() {
        if (player != null) {
            v_2.d.j("pause", "playerControl")
        }
    }

    fun stop() {
        if (player != null) {
            v_2.d.j("stop", "playerControl")
        }
    }

    fun closePlayer() {
        if (player != null) {
            // closePlayer sends the same "stop" command as stop and leaves player set.
            v_2.d.j("stop", "playerControl")
        }
    }

    fun addAudioListener(listener: OnAudioPlayerListener) {
        Timber.tag(TAG)
        Timber.d(player.toString())
        // The listener is attached only when the current player is an audio session; otherwise the
        // call does nothing.
        if (player != null && player is e) {
            Timber.tag(TAG)
            Timber.d("audio listener added")
            val audioPlayer: e = (player as e?)!!
            audioPlayer.e = listener
            val dispatcher = d_2(audioPlayer)
            v_2.d.b(dispatcher)
        }
    }

    fun addPhotoListener(listener: OnPhotoPlayerListener) {
        Timber.tag(TAG)
        Timber.d(player.toString())
        if (player != null && player is r_2) {
            Timber.tag(TAG)
            Timber.d("photo listener added")
            val photoPlayer: r_2 = (player as r_2?)!!
            photoPlayer.e = listener
            val dispatcher = d_2(photoPlayer)
            v_2.d.b(dispatcher)
        }
    }

    fun addVideoListener(listener: OnVideoPlayerListener) {
        Timber.tag(TAG)
        Timber.d(player.toString())
        if (player != null && player is z_2) {
            Timber.tag(TAG)
            Timber.d("video listener added")
            val videoPlayer: z_2 = (player as z_2?)!!
            videoPlayer.e = listener
            val dispatcher = d_2(videoPlayer)
            v_2.d.b(dispatcher)
        }
    }


    private fun formatApiSamsung(ipAddress: String): String {
        return "http://$ipAddress:8001/api/v2/"
    }

    private fun getSamsungService(
        ipAddress: String,
        callback: w_2<y_2>
    ) {
        y_2.a(
            Uri.parse(formatApiSamsung(ipAddress)),
            TimeUnit.SECONDS.toMillis(2).toInt(),
            callback
        )
    }

    private suspend fun waitForServiceConnected(
        ipAddress: String
    ): Boolean {
        // A lookup is always started here, even when service is already set, and the coroutine
        // resumes once with true or false when connectService reports.
        return suspendCancellableCoroutine { continuation ->
            scope.launch {
                connectService(ipAddress, false, onSuccess = { continuation.resume(true) }, onFailed = {
                    continuation.resume(false)
                })
            }
        }
    }
}
