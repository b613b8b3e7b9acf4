/*
 * Shows a volume dialog whose slider follows the volume in the view model's state and posts each
 * user change back as a VolumeAction. VolumeControlDialog collects the state, turns the volume
 * into a Float and hands it to TrackVolume, whose callback feeds postAction. TrackVolume keeps the
 * slider position locally so dragging updates at once, and resets it whenever a new position
 * arrives. Dismissing only clears the caller's showDialog flag; the caller owns that state.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.volume

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color465
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorEF3
import co.garrebex.remote.universal.ui.theme.ColorWhite

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrackVolume(position: Float?, onVolumeChange: (Float) -> Unit) {
  // Keyed on position, so each new value from the state replaces wherever the user dragged to; a
  // null position starts the slider at 0.
  val sliderPosition = remember(position) { mutableStateOf(position ?: 0f) }
  // One source is passed to both the slider and its thumb so the thumb sees the same press and
  // drag interactions.
  val interactionSource = remember { MutableInteractionSource() }
  // Shared by thumb and track so both draw in the same colours.
  val colors =
    SliderDefaults.colors(
      thumbColor = ColorEF3,
      activeTrackColor = ColorEF3,
      activeTickColor = ColorEF3,
      inactiveTrackColor = Color465,
      inactiveTickColor = Color465
    )
  Box(modifier = Modifier) {
    // Values run from 0 to 100, so dragging to the middle sends 50f to onVolumeChange with no
    // scaling.
    Slider(
      modifier = Modifier.height(16.dp),
      value = sliderPosition.value,
      onValueChange = {
        // Only report a change when the slider actually moved
        if (sliderPosition.value != it) {
          onVolumeChange(it)
        }
        sliderPosition.value = it
      },
      valueRange = 0f..100f,
      interactionSource = interactionSource,
      thumb = {
        SliderDefaults.Thumb(
          interactionSource = interactionSource,
          modifier = Modifier.align(Alignment.Center),
          colors = colors,
          thumbSize = DpSize(12.dp, 12.dp)
        )
      },
      track = {
        SliderDefaults.Track(
          sliderState = it,
          colors = colors
        )
      },
    )
  }
}

@Composable
fun VolumeControlDialog(
  showDialog: MutableState<Boolean>,
  volumeControlViewModel: VolumeControlViewModel = hiltViewModel()
) {
  val

    // Collected with the lifecycle, so updates pause while the lifecycle is below STARTED and
    // resume afterwards.
    state by
    volumeControlViewModel.viewState.collectAsStateWithLifecycle()

  // Tapping outside or pressing back only sets the caller's flag to false; the dialog goes away
  // only if the caller reads that flag.
  Dialog(onDismissRequest = { showDialog.value = false }) {
    Column(
      modifier =
        Modifier
          .fillMaxWidth(1f)
          .background(
            color = ColorC1D,
            shape = RoundedCornerShape(8.dp),
          )
          .padding(24.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Icon(
        painter = painterResource(id = R.drawable.ic_volume),
        contentDescription = "icon_volume",
        modifier = Modifier.size(48.dp),
        tint = ColorWhite
      )

      Text(
        text = stringResource(id = R.string.volume_tv),
        modifier = Modifier.padding(vertical = 16.dp),
        style = AppTextStyle.typography.subtitle1.copy(
          color = ColorWhite,
          fontSize = 16.sp,
          lineHeight = 19.sp
        ),
        textAlign = TextAlign.Center,
        maxLines = 1
      )

      // A null volumeInfo or volume becomes null here, which TrackVolume shows as 0; each slider
      // change is wrapped in a VolumeAction.
      TrackVolume(position = state.volumeInfo?.volume?.toFloat()) {
        volumeControlViewModel.postAction(
          VolumeControlAction.VolumeAction(
            volume =
              it
          )
        )
      }
    }
  }
}
