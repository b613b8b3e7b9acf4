/*
 * When the command this listener is attached to succeeds, reports the volume the listener was
 * constructed with, not a value read back from the device, to the repository's Flutter API and
 * manager listener on the main looper; failures are only logged.
 */
package co.garrebex.fluttv.service.chromecast

import android.os.Handler
import android.os.Looper
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import co.garrebex.fluttv.community.Community
import timber.log.Timber

internal class VolumeResponseListener(
  private val volume: Float,
  private val repository: ChromeCastRepository,
) : ResponseListener<Any> {

  override fun onSuccess(any: Any?) {
    Handler(Looper.getMainLooper()).post(Runnable {
      val volumeInfo = Community.VolumeInfo().apply {
        volume = this@VolumeResponseListener.volume.toDouble()
      }
      repository.flutterApi?.notifyVolumeState(volumeInfo)
      repository.managerListener?.notifyVolumeState(volumeInfo)
    })
  }

  override fun onError(error: ServiceCommandError?) {
    Timber.tag("ChromeCastRepository")
    Timber.e(error?.message)
  }

}
