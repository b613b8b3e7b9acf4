/*
 * Casts media to a Samsung TV found by IP address. An HTTP lookup returns a ServiceInfo, which is
 * cached in service and used to build a video, audio or photo session for each playContent call.
 * Lookups go through connectService, which retries on error using the shared retry counter.
 * playContent resets that counter and suspends in waitForServiceConnected until a lookup succeeds
 * or the retries run out. The last session built is kept in player; the control and add*Listener
 * methods act only while that field is set, and the listener methods only when it has the matching
 * type.
 */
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
import app.stream.events.EventDispatcher
import app.stream.events.AudioPlayer
import app.stream.events.n_2
import app.stream.events.PhotoPlayerSession
import app.stream.events.BasePlayer
import app.stream.events.ResultCallback
import app.stream.events.ServiceError
import app.stream.events.ServiceInfo
import app.stream.events.VideoPlayerSession
import timber.log.Timber

class SamsungMediaPlayer {

    private val TAG: String = "SamsungMediaPlayer"
    /**
     * Every launch in this class uses this one scope, so lookups, retries and playContent bodies
     * all run on IO dispatcher threads.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Set only inside playContent's coroutine; its runtime type (VideoPlayerSession, AudioPlayer
     * or PhotoPlayerSession) decides which add*Listener call has any effect.
     */
    private var player: BasePlayer? = null
    /**
     * Set by a successful lookup and cleared by removeService; createService starts a lookup only
     * while this is null.
     */
    private var service: ServiceInfo? = null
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
        // Only retries wait: the first call looks up at once. A run that fails four times spends 3
        // × 1000 ms in delays plus up to 4 × 2000 ms in timeouts, about 11 s in the worst case.
        if (isRetry) {
            delay(1000)
        }
        getSamsungService(ipAddress, object : ResultCallback<ServiceInfo> {
            override fun onError(error: ServiceError?) {
                Log.e(TAG, "getSamsungService error: $error")
                // retry is shared by every caller and is reset only on success, by createService
                // or by waitForServiceConnected. From 0 this allows 3 retries, so at most 4 lookups, each bounded
                // by the 2000 ms timeout below.
                if (retry < maxRetry) {
                    retry++
                    scope.launch {
                        connectService(ipAddress, true, onSuccess, onFailed)
                    }
                } else {
                    // The counter stays at maxRetry after this, so a direct connectService call
                    // made without a reset fails after a single lookup.
                    onFailed.invoke()
                }
            }

            override fun onSuccess(result: ServiceInfo?) {
                Log.d(TAG, "getSamsungService onSuccess: $result")
                connectedIPAddress = ipAddress
                service = result
                // The reset gives the next lookup sequence the full retry budget again.
                retry = 0
                onSuccess.invoke()
            }
        })
    }

    /**
     * Both callbacks are empty, so the caller learns the outcome only through service becoming
     * non-null.
     */
    fun createService(ipAddress: String) {
        if (service == null) {
            retry = 0
            scope.launch {
                connectService(ipAddress, false, {}, {})
            }
        }
    }

    /**
     * Only the cached service is dropped; player and connectedIPAddress keep their values, and the
     * next createService call looks the service up again.
     */
    fun removeService() {
        service = null
    }

    /**
     * Reports through result: onSuccess(false) when the lookup fails, onError for an empty URI or
     * an exception while filling the request, and otherwise result is handed to the session call.
     * The mime type is matched by substring in the order video, audio, image, so "video/mp4" takes
     * the first branch and a type matching none of them calls nothing.
     */
    fun playContent(
        ipAddress: String,
        mimeType: String,
        contentUrl: Uri,
        title: String,
        albumName: String,
        thumbnailUri: Uri,
        result: ResultCallback<Boolean>
    ) {
        Timber.tag(TAG)
        Timber.d("playContent $mimeType $contentUrl")
        Timber.tag(TAG)
        Timber.d(service.toString())
        scope.launch {
            // Always runs a fresh lookup, even when service is already cached, and suspends this
            // coroutine until that lookup ends.
            val isConnected = waitForServiceConnected(ipAddress)
            if (!isConnected) {
                result.onSuccess(false)
                return@launch
            }

            when {
                mimeType.contains("video") -> {
                    // service was set by the successful lookup that just resumed
                    // waitForServiceConnected, and the new session replaces any earlier one in
                    // player.
                    player = VideoPlayerSession(
                        service!!, service!!.uri, "Video"
                    )
                    val videoPlayer = player as VideoPlayerSession
                    // The session starts with no listener; addVideoListener attaches one once
                    // player holds this session.
                    videoPlayer.videoPlayerListener = null
                    Timber.tag(TAG)
                    Timber.d("video player")
                    val data = JSONObject()

                    // run supplies the label for return@run, which leaves the block before the
                    // session call at its end when the URI is empty.
                    run {
                        try {
                            if (contentUrl == null || contentUrl.toString().isEmpty()) {
                                val errorCode: n_2 = n_2("PLAYER_ERROR_INVALID_URI")
                                if (result != null) {
                                    result.onError(
                                        ServiceError.create(
                                            errorCode.a,
                                            errorCode.b(),
                                            errorCode.b()
                                        )
                                    )
                                }
                                return@run
                            }

                            // put stores the Uri object itself; its toString form is what appears
                            // when the JSONObject is turned into text.
                            data.put("uri", contentUrl)

                        } catch (ex: java.lang.Exception) {
                            val errorCode: n_2 = n_2("PLAYER_ERROR_UNKNOWN")
                            if (result != null) {
                                result.onError(
                                    ServiceError.create(
                                        errorCode.a,
                                        errorCode.b(),
                                        errorCode.b()
                                    )
                                )
                            }
                        }
                        val videoPlayerSession = player as VideoPlayerSession
                        videoPlayerSession.b(data, 2, result)
                    }
                    Timber.tag(TAG)
                    Timber.d("video content sent")
                }

                // Same flow as the video branch, with an AudioPlayer session and a listener reset
                // through its listener field.
                mimeType.contains("audio") -> {
                    player = AudioPlayer(
                        service!!, service!!.uri, "Audio"
                    )
                    val audioPlayer = player as AudioPlayer
                    audioPlayer.listener = null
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
                                        ServiceError.create(
                                            errorCode.a,
                                            errorCode.b(),
                                            errorCode.b()
                                        )
                                    )
                                }
                                return@run  // Exit if the URI is invalid
                            }
                            // Beyond uri, the audio request carries title, albumName and
                            // thumbnailUri under the key albumArt.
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
                                    ServiceError.create(
                                        errorCode.a,
                                        errorCode.b(),
                                        errorCode.b()
                                    )
                                )
                            }
                        }
                        val audioPlayerSession = player as AudioPlayer
                        audioPlayerSession.b(data, 1, result)
                    }
                    Timber.tag(TAG)
                    Timber.d("audio content sent")
                }

                // Same flow again with a PhotoPlayerSession; the photo request carries only uri
                // and title.
                mimeType.contains("image") -> {
                    player = PhotoPlayerSession(
                        service!!, service!!.uri, "Photo"
                    )
                    val photoPlayer = player as PhotoPlayerSession
                    photoPlayer.photoPlayerListener = null
                    Timber.tag(TAG)
                    Timber.d("photo player")
                    val data = JSONObject()

                    run {
                        try {
                            if (contentUrl == null || contentUrl.toString().isEmpty()) {
                                val errorCode: n_2 = n_2("PLAYER_ERROR_INVALID_URI")
                                if (result != null) {
                                    result.onError(
                                        ServiceError.create(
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
                                    ServiceError.create(
                                        errorCode.a,
                                        errorCode.b(),
                                        errorCode.b()
                                    )
                                )
                            }
                        }
                        val photoPlayerSession = player as PhotoPlayerSession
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
            // The command goes through BasePlayer.d, not through player itself; player only decides
            // whether anything is sent.
            BasePlayer.d.j("play", "playerControl")

        }
    }

    /**
     * Like resume, this sends through BasePlayer.d whenever any session exists, whatever its media
     * kind.
     */
    fun pause() {
        if (player != null) {
            BasePlayer.d.j("pause", "playerControl")
        }
    }

    fun stop() {
        if (player != null) {
            BasePlayer.d.j("stop", "playerControl")
        }
    }

    /**
     * Sends the same command as stop and leaves player set, so later control calls still send.
     */
    fun closePlayer() {
        if (player != null) {
            BasePlayer.d.j("stop", "playerControl")
        }
    }

    /**
     * Has an effect only when player is already an AudioPlayer. Because playContent sets player
     * inside a coroutine after its lookup, a call made right after playContent returns can still
     * see null or the previous session, and is then ignored. On success the listener is stored on
     * the session and an EventDispatcher wrapping it is passed to BasePlayer.d.b.
     */
    fun addAudioListener(listener: OnAudioPlayerListener) {
        Timber.tag(TAG)
        Timber.d(player.toString())
        if (player != null && player is AudioPlayer) {
            Timber.tag(TAG)
            Timber.d("audio listener added")
            val audioPlayer: AudioPlayer = (player as AudioPlayer?)!!
            audioPlayer.listener = listener
            val dispatcher = EventDispatcher(audioPlayer)
            BasePlayer.d.b(dispatcher)
        }
    }

    /**
     * Same pattern as addAudioListener, applied only when player is a PhotoPlayerSession.
     */
    fun addPhotoListener(listener: OnPhotoPlayerListener) {
        Timber.tag(TAG)
        Timber.d(player.toString())
        if (player != null && player is PhotoPlayerSession) {
            Timber.tag(TAG)
            Timber.d("photo listener added")
            val photoPlayer: PhotoPlayerSession = (player as PhotoPlayerSession?)!!
            photoPlayer.photoPlayerListener = listener
            val dispatcher = EventDispatcher(photoPlayer)
            BasePlayer.d.b(dispatcher)
        }
    }

    /**
     * Same pattern as addAudioListener, applied only when player is a VideoPlayerSession.
     */
    fun addVideoListener(listener: OnVideoPlayerListener) {
        Timber.tag(TAG)
        Timber.d(player.toString())
        if (player != null && player is VideoPlayerSession) {
            Timber.tag(TAG)
            Timber.d("video listener added")
            val videoPlayer: VideoPlayerSession = (player as VideoPlayerSession?)!!
            videoPlayer.videoPlayerListener = listener
            val dispatcher = EventDispatcher(videoPlayer)
            BasePlayer.d.b(dispatcher)
        }
    }


    private fun formatApiSamsung(ipAddress: String): String {
        return (System.getProperty(SamsungManager.API_URL_PROPERTY) ?: "http://$ipAddress:8001") + "/api/v2/"
    }

    private fun getSamsungService(
        ipAddress: String,
        callback: ResultCallback<ServiceInfo>
    ) {
        // The 2 second timeout is passed as 2000 ms in an Int, and the outcome arrives only
        // through callback.
        ServiceInfo.request(
            Uri.parse(formatApiSamsung(ipAddress)),
            TimeUnit.SECONDS.toMillis(2).toInt(),
            callback
        )
    }

    private suspend fun waitForServiceConnected(
        ipAddress: String
    ): Boolean {
        // Turns the callback-based connectService into a suspend call that resumes with true on
        // success and false once retries run out. The lookup is launched in scope rather than as a
        // child of the caller, so cancelling the waiting coroutine does not stop it.
        return suspendCancellableCoroutine { continuation ->
            scope.launch {
                // Resetting here gives every playContent call the full four lookups, even after an
                // earlier sequence used up its retries.
                retry = 0
                connectService(ipAddress, false, onSuccess = { continuation.resume(true) }, onFailed = {
                    continuation.resume(false)
                })
            }
        }
    }
}
