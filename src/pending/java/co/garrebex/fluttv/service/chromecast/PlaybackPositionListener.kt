package co.garrebex.fluttv.service.chromecast

import co.garrebex.fluttv.community.Community
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.command.ServiceCommandError
import java.util.Objects
import logging.AppLog
import logging.Logs

internal class PlaybackPositionListener(
  private val repository: ChromeCastRepository,
) : MediaControl.PositionListener {

  override fun onSuccess(position: Long?) {
    Logs.logger.setTag("ChromeCastRepository")
    AppLog.debug()

    // A null position sends nothing. Before any duration arrives, whatever playingDurationInSec
    // already holds is sent with the position.
    position?.let {
      val mediaSeeking = Community.SeekingInfo(repository.playingDurationInSec, it)
      repository.flutterApi?.notifyMediaSeeking(mediaSeeking)
      repository.managerListener?.notifyMediaSeeking(mediaSeeking)
    }
  }

  override fun onError(error: ServiceCommandError?) {
    Logs.logger.setTag("ChromeCastRepository")
    Objects.toString(error)
    AppLog.error()
  }
}
