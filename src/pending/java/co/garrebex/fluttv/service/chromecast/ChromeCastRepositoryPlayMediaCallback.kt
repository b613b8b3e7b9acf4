package co.garrebex.fluttv.service.chromecast

import android.util.Log
import com.connectsdk.core.MediaInfo
import callbacks.BooleanCallback
import common.UnitValue
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Starts playback of the given media on the repository's device media player.
 * Holds a reference to the repository so it can resolve `deviceMediaPlayer` at call time.
 */
internal class ChromeCastRepositoryPlayMediaCallback(
  private val mimeType: String,
  private val url: String,
  private val title: String,
  private val description: String,
  private val icon: String,
  private val repository: ChromeCastRepository,
  private val loop: Boolean,
  private val emitter: ObservableEmitter<Any>,
) : BooleanCallback {
  /**
   * Non-Boolean values throw ClassCastException here. The callback always returns
   * UnitValue.INSTANCE, whatever the flag was.
   */
  override fun invoke(value: Any?): Any? {
    invoke(value as Boolean)
    return UnitValue.INSTANCE
  }

  fun invoke(value: Boolean) {
    Log.e(
      "ChromeCastRepository",
      "performCloseMedia() $value and mineType: $mimeType and url: $url"
    )
    val mediaInfo = MediaInfo.Builder(url, mimeType)
      .setTitle(title)
      .setDescription(description)
      .setIcon(icon)
      .build()
    // deviceMediaPlayer is read when the callback fires, not when it is built. If it is null then,
    // nothing plays and no completion listener runs.
    repository.deviceMediaPlayer?.playMedia(
      mediaInfo,
      loop,
      PlayMediaCompletionListener(
        mimeType = mimeType,
        repository = repository,
        emitter = emitter
      )
    )
  }
}
