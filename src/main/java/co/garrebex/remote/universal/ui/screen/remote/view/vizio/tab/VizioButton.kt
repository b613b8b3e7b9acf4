/*
 * Draws two Vizio remote buttons that each report their RemoteKey through onClick.
 * ButtonChannelVizio shows the key's resource as a fitted image and fires through clickableSingle.
 * ButtonTextVizio reads the same res field as a text label over a stretched background. In the
 * text button, one remembered pressed flag picks between two background drawables; raw touch
 * events set and clear it, and losing focus clears it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

/**
 * The button loads remoteKey.res with painterResource, so here it must name a drawable.
 */
@Composable
fun ButtonChannelVizio(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier,
    onClick: (RemoteKey) -> Unit,
) {
    Box(
        modifier =
            modifier
                .background(ColorTransparent, RectangleShape)
                .clickableSingle { 
                    onClick(remoteKey) 
                },
    ) {
        Image(
            painter = painterResource(id = remoteKey.res),
            contentDescription = "background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonTextVizio(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier,
    onClick: (RemoteKey) -> Unit,
) {
    var isPressed by remember { mutableStateOf(false) }

    // This is keyed on isPressed, so the drawable id is chosen again on each change: true gives
    // bg_button_off and false gives bg_button_on.
    val backgroundRes = remember(isPressed) { if (isPressed) R.drawable.bg_button_off else R.drawable.bg_button_on }

    val context = LocalContext.current

    Box(
        modifier =
            modifier
                .background(ColorTransparent, RectangleShape)
                // Pressed state follows the raw touch: down fires the click, anything else releases
                .pointerInteropFilter { event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isPressed = true
                            // The click fires on the down event, before any release, so a touch
                            // that is dragged away still sends the key once.
                            onClick(remoteKey)
                        }
                        else -> {
                            // This branch covers up and cancel and also move, so sliding a finger
                            // clears the pressed look while it is still down.
                            isPressed = false
                        }
                    }
                    // Returning true claims every event, so no other pointer handler behind this
                    // box receives the touch.
                    true
                }
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused) {
                        // This clears the flag if focus is lost during a press, so the pressed
                        // background does not stay on.
                        isPressed = false
                    }
                },
    ) {
        Image(
            painter = painterResource(backgroundRes),
            contentDescription = "background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        // Here remoteKey.res is read with getString, so it must name a string resource, and
        // getString throws if the id is not one.
        Text(
            text = context.getString(remoteKey.res),
            modifier =
                Modifier.align(Alignment.Center),
            textAlign = TextAlign.Center,
            style =
                AppTextStyle.typography.caption.copy(
                    color = ColorWhite,
                    lineHeight = 24.sp,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(590),
                ),
        )
    }
}
