/*
 * Composables that draw a cast video card: a box with a width-to-height ratio of 1.78 holds a
 * thumbnail, with elapsed and total time labels and a TrackVideo layered over it, and a
 * UIActionImageCast row of controls sits below. Position, duration and stateInfo flow into both
 * overlays, and seek events go out through onTrackChange. The helper functions turn millisecond or
 * second counts into clock text.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.UIActionImageCast
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadImageFromUrl
import co.garrebex.remote.universal.util.LoadThumbnailVideo

@Composable
internal fun BoxScope.TimeLineTrack(
  positionMilli: Long?,
  durationMilli: Long?,
  stateInfo: Community.StateInfo?,
) {

  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(start = 8.dp, end = 8.dp, bottom = 12.dp)
        .align(Alignment.BottomCenter),
  ) {
    Text(
      text =
        formatTimeMilliSeconds(
          if (stateInfo != null && stateInfo.isFinish != true) {
            positionMilli
          } else null
        ),
      style = AppTextStyle.typography.caption.copy(fontSize = 12.sp, color = ColorWhite),
    )

    // The weighted spacer takes up all the free width, which pushes the duration label to the
    // right edge.
    Spacer(modifier = Modifier.weight(1f))

    Text(
      text =
        formatTimeMilliSeconds(
          if (stateInfo != null && stateInfo.isFinish != true) {
            durationMilli
          } else null
        ),
      style = AppTextStyle.typography.caption.copy(fontSize = 12.sp, color = ColorWhite),
    )
  }
}

/**
 * Sub-second remainders are truncated, and the hours field appears only when it is nonzero. For
 * example, 3,725,000 ms becomes 3725 s, which gives 1 h, 2 min and 5 s, or "01:02:05". 65,000 ms
 * gives "01:05", and null gives "00:00".
 */
fun formatTimeMilliSeconds(milliSeconds: Long?): String {
  if (milliSeconds == null) {
    return "%02d:%02d".format(0, 0)
  }

  val totalSeconds = milliSeconds / 1000
  val seconds = totalSeconds % 60
  // Taking the value modulo 3600 first keeps only the minutes within the current hour.
  val minutes = totalSeconds % 3600 / 60
  val hours = totalSeconds / 3600

  return if (hours > 0) {
    String.format("%02d:%02d:%02d", hours, minutes, seconds)
  } else {
    String.format("%02d:%02d", minutes, seconds)
  }
}

/**
 * Seconds are scaled to milliseconds so that both formatters share one path, and null gives the
 * same "00:00".
 */
fun formatTimeSeconds(seconds: Long?): String {
  if (seconds == null) {
    return formatTimeMilliSeconds(null)
  }
  return formatTimeMilliSeconds(seconds * 1000)
}

@Composable
fun UIVideoCast(
  urlThumbnail: String? = null,
  contentUri: Uri? = null,
  stateInfo: Community.StateInfo?,
  positionMilli: Long,
  durationMilli: Long,
  onPlay: () -> Unit,
  onAutoPlay: () -> Unit,
  onNext: () -> Unit,
  onPrevious: () -> Unit,
  enablePrevious: Boolean,
  enableNext: Boolean,
  isAutoPlay: Boolean,
  onVolume: () -> Unit,
  onTrackChange: (Community.SeekingInfo) -> Unit,
) {
  Column(
    modifier =
      Modifier
        .fillMaxWidth(),
  ) {
    Box(
      modifier =
        Modifier
          .fillMaxWidth()
          .aspectRatio(1.78f)
          .background(ColorC1D, RectangleShape),
    ) {
      // A URL thumbnail takes priority over the local content URI. If neither is given, only the
      // background colour shows.
      if (urlThumbnail != null) {
        LoadImageFromUrl(
          urlThumbnail,
          Modifier
            .clip(RectangleShape)
            .fillMaxSize(),
        )
      } else if (contentUri != null) {
        LoadThumbnailVideo(uri = contentUri, Modifier.align(Alignment.TopCenter))
      }

      // These are declared after the thumbnail inside the Box, so they draw on top of it.
      TimeLineTrack(
        positionMilli,
        durationMilli,
        stateInfo,
      )

      // This call passes duration before position, which is the reverse of the TimeLineTrack
      // argument order.
      TrackVideo(
        durationMilli,
        positionMilli,
        stateInfo,
        onTrackChange,
      )
    }

    // Auto-play is always enabled here, and only its on/off state comes from the caller.
    UIActionImageCast(
      onAutoPlay = onAutoPlay,
      onPrevious = onPrevious,
      onPlay = onPlay,
      onNext = onNext,
      enablePrevious = enablePrevious,
      enableNext = enableNext,
      enableAutoPlay = true,
      isAutoPlay = isAutoPlay,
      stateInfo = stateInfo,
      onVolume = onVolume
    )
  }
}
