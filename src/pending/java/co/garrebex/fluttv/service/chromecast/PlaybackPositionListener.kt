/*
 * Forwards each playback position the device reports to both the Flutter API and the manager
 * listener, paired with the repository's stored duration, and logs failed position queries.
 */
package co.garrebex.fluttv.service.chromecast

import co.garrebex.fluttv.community.Community
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.command.ServiceCommandError
import java.util.Objects
import timber.log.Timber

internal class PlaybackPositionListener(
  private val repository: ChromeCastRepository,
) : MediaControl.PositionListener {

  override fun onSuccess(position: Long?) {
    Timber.tag("ChromeCastRepository")
    Timber.d(position.toString())

    // A null position sends nothing. Before any duration arrives, whatever playingDurationInSec
    // already holds is sent with the position.
    position?.let {
      val mediaSeeking = Community.SeekingInfo(repository.playingDurationInSec, it)
      // Either receiver may be null; a missing one is skipped without stopping the other from
      // being notified.
      repository.flutterApi?.notifyMediaSeeking(mediaSeeking)
      repository.managerListener?.notifyMediaSeeking(mediaSeeking)
    }
  }

  /**
   * Errors are only logged, so no seeking notification goes out for a failed query.
   */
  override fun onError(error: ServiceCommandError?) {
    Timber.tag("ChromeCastRepository")
    Timber.e(Objects.toString(error))
  }
}
