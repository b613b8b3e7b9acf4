/*
 * Two composables each draw a vertical rocker button: a background image, an up icon at the top,
 * an uppercase label in the middle and a down icon at the bottom. Each keeps its own remembered
 * VolState. A touch on either icon sets that state and passes a RemoteKey to onClick. Any other
 * touch event, or a loss of focus, sets the state back to NONE, and each state change swaps the
 * background drawable to highlight the pressed half. One rocker sends channel keys with rotated
 * icons, and the other sends volume keys.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.VolState
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonSamsungCH(smallItemWidth: Dp, height: Dp, onClick: (key: RemoteKey) -> Unit) {
    // This state belongs to each use of this composable and survives recomposition; NONE means
    // neither half is pressed.
    val volState = remember {
        mutableStateOf(VolState.NONE)
    }

    // Keyed on volState.value, so the drawable id is worked out again only when the state changes;
    // the else branch falls back to the idle background for any other VolState value.
    val bgVol = remember(volState.value) {
        when (volState.value) {
            VolState.NONE -> R.drawable.bg_vol
            VolState.VOL_UP -> R.drawable.bg_vol_up
            VolState.VOL_DOWN -> R.drawable.bg_vol_down
            else -> R.drawable.bg_vol
        }
    }

    // The Box stacks the full-size background Image under the Column, so the icons and label draw
    // on top of it.
    Box(
        modifier = Modifier
            .width(smallItemWidth)
            .height(height)
    ) {
        Image(
            painter = painterResource(id = bgVol),
            contentDescription = "bg_vol",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize()
        )

        // SpaceBetween with both icons weighted 1f splits the leftover height evenly and puts the
        // label between them; for example, a 120dp height with a 16dp label gives each icon 52dp.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Rotating by 90 degrees turns the KEY_CHUP drawable to point up the rocker; the
            // VolState names are reused here for channel presses.
            Icon(
                painter = painterResource(id = RemoteKey.KEY_CHUP.res),
                contentDescription = "ch_up",
                tint = ColorWhite,
                modifier = Modifier
                    .weight(1f, fill = true)
                    .rotate(90f)
                    .pointerInteropFilter {
                        // Only ACTION_DOWN sends a key, so one touch sends exactly one KEY_CHUP
                        // however long it is held; every other action, such as move, up or cancel,
                        // resets the state to NONE.
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            volState.value = VolState.VOL_UP
                            onClick(RemoteKey.KEY_CHUP)
                        } else {
                            volState.value = VolState.NONE
                        }
                        // Returning true consumes the event, so this icon keeps getting the rest
                        // of the gesture, and that is what lets the else branch clear the
                        // highlight.
                        true
                    }
                    .onFocusChanged {
                        // Losing focus also clears the highlight.
                        if (!it.isFocused) {
                            volState.value = VolState.NONE
                        }
                    }
            )

            // Kotlin's uppercase() uses the invariant locale, so the label's case does not follow
            // the device language.
            Text(
                text = stringResource(R.string.ch).uppercase(),
                style = AppTextStyle.typography.caption.copy(ColorWhite, fontSize = 12.sp)
            )


            // The -90 degree rotation points this arrow opposite the top one; a press sets
            // VOL_DOWN, which picks the lower-half background.
            Icon(
                painter = painterResource(id = RemoteKey.KEY_CHDOWN.res),
                contentDescription = "ch_down",
                tint = ColorWhite,
                modifier = Modifier
                    .weight(1f, fill = true)
                    .rotate(-90f)
                    .pointerInteropFilter {
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            volState.value = VolState.VOL_DOWN
                            onClick(RemoteKey.KEY_CHDOWN)
                        } else {
                            volState.value = VolState.NONE
                        }
                        true
                    }
                    .onFocusChanged {
                        if (!it.isFocused) {
                            volState.value = VolState.NONE
                        }
                    }
            )
        }
    }
}

/**
 * This is the same rocker as ButtonSamsungCH, but it sends VOL_UP and VOL_DOWN and draws its icons
 * without rotation.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonSamsungVol(smallItemWidth: Dp, height: Dp, onClick: (key: RemoteKey) -> Unit) {
    // This rocker has its own state, so a press here never highlights a channel rocker drawn
    // beside it.
    val volState = remember {
        mutableStateOf(VolState.NONE)
    }

    val bgVol = remember(volState.value) {
        when (volState.value) {
            VolState.NONE -> R.drawable.bg_vol
            VolState.VOL_UP -> R.drawable.bg_vol_up
            VolState.VOL_DOWN -> R.drawable.bg_vol_down
            else -> R.drawable.bg_vol
        }
    }

    Box(
        modifier = Modifier
            .width(smallItemWidth)
            .height(height)
    ) {
        Image(
            painter = painterResource(id = bgVol),
            contentDescription = "bg_vol",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize()
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This icon is not rotated, so the VOL_UP drawable is shown as it stands.
            Icon(
                painter = painterResource(id = RemoteKey.VOL_UP.res),
                contentDescription = "vol_up",
                tint = ColorWhite,
                modifier = Modifier
                    .weight(1f, fill = true)
                    .pointerInteropFilter {
                        // A single touch sends one VOL_UP, with no repeat while the finger is held
                        // down.
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            volState.value = VolState.VOL_UP
                            onClick(RemoteKey.VOL_UP)
                        } else {
                            volState.value = VolState.NONE
                        }
                        true
                    }
                    .onFocusChanged {
                        if (!it.isFocused) {
                            volState.value = VolState.NONE
                        }
                    }
            )

            // The label comes from R.string.vol and uses the same caption style as the channel
            // label.
            Text(
                text = stringResource(R.string.vol).uppercase(),
                style = AppTextStyle.typography.caption.copy(ColorWhite, fontSize = 12.sp)
            )


            Icon(
                painter = painterResource(id = RemoteKey.VOL_DOWN.res),
                contentDescription = "vol_down",
                tint = ColorWhite,
                modifier = Modifier
                    .weight(1f, fill = true)
                    .pointerInteropFilter {
                        // ACTION_DOWN on the lower icon sets VOL_DOWN and sends
                        // RemoteKey.VOL_DOWN; every other action resets the state to NONE.
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            volState.value = VolState.VOL_DOWN
                            onClick(RemoteKey.VOL_DOWN)
                        } else {
                            volState.value = VolState.NONE
                        }
                        true
                    }
                    .onFocusChanged {
                        // Focus loss resets the state here too, so both icons clear the highlight
                        // the same way.
                        if (!it.isFocused) {
                            volState.value = VolState.NONE
                        }
                    }

            )
        }
    }
}
