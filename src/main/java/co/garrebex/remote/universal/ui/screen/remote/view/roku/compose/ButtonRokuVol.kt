/*
 * Draws a fixed-size, two-part volume rocker whose background image shows which half is pressed.
 * One VolState in remembered state is written by both icons' touch handlers and read to pick the
 * background drawable. Touching down on the upper or lower icon sets that state and calls onClick
 * once with VOL_UP or VOL_DOWN. Every other motion action on that icon, including a move while
 * still held, resets the state to NONE.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku.compose

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.theme.ColorA3A
import co.garrebex.remote.universal.ui.theme.ColorWhite

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonRokuVol(
    smallItemWidth: Dp,
    height: Dp,
    onClick: (RemoteKey) -> Unit
) {
    // Survives recomposition and is shared by both icon handlers; each write recomposes and swaps
    // the background.
    var volState: VolState by remember {
        mutableStateOf(VolState.NONE)
    }
    // Recomputed only when volState changes; NONE falls to the else branch and gives the neutral
    // bg_vol.
    val bgVol = remember(volState) {
        when (volState) {
            VolState.VOL_DOWN -> R.drawable.bg_vol_down
            VolState.VOL_UP -> R.drawable.bg_vol_up
            else -> R.drawable.bg_vol
        }
    }
    // Box stacks the background image under the icon column, both filling the given width and
    // height.
    Box(
        modifier = Modifier
            .width(smallItemWidth)
            .height(height)
    ) {
        // FillBounds stretches the drawable to the box exactly, so its aspect ratio may not be
        // kept.
        Image(
            painterResource(id = bgVol),
            contentDescription = "bg_vol",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize()
        )

        // Both icons are weighted 1f, so they split the height left after the divider equally, and
        // each half is its own touch target.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painterResource(id = RemoteKey.VOL_UP.res),
                contentDescription = "vol_up",
                modifier = Modifier
                    .weight(1f)
                    .pointerInteropFilter {
                        // The key is sent once per touch, on down only, so holding does not repeat
                        // it.
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            volState = VolState.VOL_UP
                            onClick(RemoteKey.VOL_UP)
                        } else {
                            volState = VolState.NONE
                        }
                        // Returning true claims every event, so this icon keeps getting the rest
                        // of the gesture and can reset the state.
                        true
                    },
                tint = ColorWhite
            )

            // A 1.5 dp line inset 20 dp on each side separates the two halves.
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .background(color = ColorA3A, shape = RectangleShape)
                    .height(1.5.dp)
            )

            Icon(
                painterResource(id = RemoteKey.VOL_DOWN.res),
                contentDescription = "vol_down",
                modifier = Modifier
                    .weight(1f)
                    .pointerInteropFilter {
                        // Same rule as the upper icon, with VOL_DOWN for both the state and the
                        // key.
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            volState = VolState.VOL_DOWN
                            onClick(RemoteKey.VOL_DOWN)
                        } else {
                            volState = VolState.NONE
                        }
                        true
                    },
                tint = ColorWhite
            )
        }
    }
}
