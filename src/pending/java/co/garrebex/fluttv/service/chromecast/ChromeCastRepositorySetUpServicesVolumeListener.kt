/*
 * Forwards a volume reading from the device to the repository's Flutter API and manager listener,
 * posting the dispatch to the main looper so both calls run on the UI thread; null readings and
 * errors are ignored.
 */
package co.garrebex.fluttv.service.chromecast

import android.os.Handler
import android.os.Looper
import co.garrebex.fluttv.community.Community
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.command.ServiceCommandError

internal class ChromeCastRepositorySetUpServicesVolumeListener(
  private val repository: ChromeCastRepository,
) : VolumeControl.VolumeListener {
  override fun onError(error: ServiceCommandError?) {}

  override fun onSuccess(volume: Float?) {
    if (volume == null) return
    val mainHandler = Handler(Looper.getMainLooper())
    val runnable = Runnable {
      dispatchVolumeState(volume, repository)
    }
    mainHandler.post(runnable)
  }

  private companion object {
    private fun dispatchVolumeState(volume: Float, repository: ChromeCastRepository) {
      val volumeInfo = Community.VolumeInfo().apply {
        this.volume = volume.toDouble()
      }
      // Either target may be null, and a missing one is skipped without stopping the other.
      repository.flutterApi?.notifyVolumeState(volumeInfo)
      repository.managerListener?.notifyVolumeState(volumeInfo)
    }
  }
}
