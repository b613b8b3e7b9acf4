/*
 * Handles the result of a media launch. On success it runs the success callback, stores the media
 * info, session and media control in SamsungRepository, and starts or stops play-state updates by
 * media type. On failure it runs the error callback and reports a cast error, categorized by media
 * type, to the Flutter side.
 */
package co.garrebex.fluttv.service.samsung

import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.community.toDTODevice
import com.connectsdk.core.MediaInfo
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import timber.log.Timber

internal class PlayMediaInfoListener constructor(
    private val onError: () -> Unit,
    private val mediaInfo: MediaInfo,
    private val repository: SamsungRepository,
    private val onSuccess: () -> Unit
) :
    MediaPlayer.LaunchListener {
    override fun onSuccess(`object`: MediaPlayer.MediaLaunchObject?) {
        Timber.tag("SamsungRepository")
        Timber.i("play media success")
        // Runs before the repository fields below change, so the callback still sees the previous
        // session and media info.
        onSuccess.invoke()
        repository.playingMediaInfo = mediaInfo;
        // Reset for the new media, so a total duration from earlier media is not reused.
        repository.totalMilliSeconds = -1L
        repository.launchSession = `object`?.launchSession
        repository.deviceMediaControl = `object`?.mediaControl

        val mimeType = mediaInfo.mimeType
        // Only audio and video get play-state updates; for example, "image/jpeg" stops them.
        if (mimeType.startsWith("audio") || mimeType.startsWith("video")) {
            repository.updatePlayState()
        } else {
            repository.stopUpdatePlayState()
        }

    }

    override fun onError(error: ServiceCommandError?) {
        onError.invoke()
        error?.printStackTrace()
        Timber.tag("SamsungRepository")
        Timber.e(error?.toString())

        val connectionError = Community.ConnectionError()
        // Defaults to the photo category, so any type that is neither video nor audio, such as
        // "image/png", is reported as "cast_photo_fail".
        connectionError.category = "cast_photo_fail"
        val mimeType = mediaInfo.mimeType
        if (mimeType.startsWith("video")) {
            connectionError.category = "cast_video_fail"
        } else if (mimeType.startsWith("audio")) {
            connectionError.category = "cast_audio_fail"
        }

        error?.let {
            connectionError.cause = it.message
        }
        // Device details are attached only while a device is connected.
        if (repository.connectedDevice != null) {
            connectionError.device = repository.connectedDevice!!.toDTODevice()
            connectionError.serviceType = repository.connectedDevice!!.getServiceClass()
        }
        repository.flutterApi?.notifyConnectionError(connectionError)
    }
}
