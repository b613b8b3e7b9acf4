/*
 * Receives the result of a playMedia call and passes it on to an RxJava emitter. On failure it
 * logs the error, tells Flutter about a connection error tagged by media kind, then errors the
 * stream. On success it stores the launch session, emits true, completes the stream and starts
 * repository updates.
 */
package co.garrebex.fluttv.service.roku

import android.util.Log
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.PlayMediaException
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import io.reactivex.rxjava3.core.ObservableEmitter

class PlayMediaLaunchListener(
    private val mimeType: String,
    private val repository: RokuRepository,
    private val emitter: ObservableEmitter<in Boolean>
) : MediaPlayer.LaunchListener {

    override fun onError(error: ServiceCommandError?) {
        Log.e("RokuRepository", "playMedia error: ${error?.message}")
        // Photo is the fallback category when the mime type is neither video nor audio
        val failReason = Community.ConnectionError().apply {
            category = "cast_photo_fail"
            // These are substring checks with video tested first, so "video/mp4" gives
            // cast_video_fail and "audio/mpeg" gives cast_audio_fail, while "image/png" keeps
            // cast_photo_fail.
            if (mimeType.contains("video")) {
                category = "cast_video_fail"
            } else if (mimeType.contains("audio")) {
                category = "cast_audio_fail"
            }
            error?.let {
                cause = it.message
            }
            // Device and service type are filled in only when the repository still has a connected
            // device.
            repository.connectedDevice?.let { device ->
                this.device = device.toDTODevice()
                serviceType = device.getServiceClass()
            }
        }
        // If flutterApi is null, no notice is sent, but the emitter still gets the error.
        repository.flutterApi?.notifyConnectionError(failReason)
        emitter.onError(PlayMediaException())
    }

    override fun onSuccess(`object`: MediaPlayer.MediaLaunchObject?) {
        // A null launch object stores a null session.
        repository.launchSession = `object`?.launchSession
        emitter.onNext(true)
        emitter.onComplete()
        repository.startUpdating()
    }
}
