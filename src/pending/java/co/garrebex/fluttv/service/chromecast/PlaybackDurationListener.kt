/*
 * Stores the duration reported after playback starts into the repository's playingDurationInSec
 * and logs both outcomes; a null duration or an error leaves the stored value unchanged.
 */
package co.garrebex.fluttv.service.chromecast

import android.util.Log
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.command.ServiceCommandError

internal class PlaybackDurationListener(
  private val repository: ChromeCastRepository,
) : MediaControl.DurationListener {
  override fun onSuccess(duration: Long?) {
    Log.d("ChromecastRepository", "playMedia DurationListener success: $duration")
    duration?.let { repository.playingDurationInSec = it }
  }

  override fun onError(error: ServiceCommandError?) {
    Log.e("ChromecastRepository", "playMedia DurationListener error: ${error?.message}")
  }
}
