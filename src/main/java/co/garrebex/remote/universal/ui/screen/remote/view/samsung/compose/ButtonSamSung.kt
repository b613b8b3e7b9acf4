/*
 * Compose keys for the Samsung remote screen. ButtonSamsung and ButtonTextSamsung read raw touch
 * events to swap between two background drawables and fire their callback on touch-down.
 * ButtonColorSamsung is a rounded coloured key that taps through clickableSingle.
 * ButtonSamsungTrackpadToggle is a two-segment switch between direction and trackpad modes that
 * overlays a crown for non-premium users. The private helpers draw the selected and unselected
 * segments inside the caller's BoxScope, and map keys to a fill colour and a label.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorC67
import co.garrebex.remote.universal.ui.theme.ColorD5B
import co.garrebex.remote.universal.ui.theme.ColorD96
import co.garrebex.remote.universal.ui.theme.Color426
import co.garrebex.remote.universal.ui.theme.Color676
import co.garrebex.remote.universal.ui.theme.Color2EA
import co.garrebex.remote.universal.ui.theme.Color7FC
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.gradientBackground
import co.garrebex.remote.universal.widget.noRippleClickable

/**
 * Icon-plus-caption key. onClick fires once per touch-down, before the finger lifts, so sliding
 * off the button afterwards does not cancel the click.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonSamsung(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier,
    onClick: (RemoteKey) -> Unit,
) {
    // Plain remember, so the pressed flag resets whenever the button leaves composition or the
    // configuration changes.
    var isPressed by remember { mutableStateOf(false) }

    // Keyed on isPressed, so the block re-runs on every press change and bg works as a derived
    // value: pressed gives bg_button_off, released gives bg_button_on.
    val bg by remember(isPressed) {
        mutableIntStateOf(if (isPressed) R.drawable.bg_button_off else R.drawable.bg_button_on)
    }

    Box(modifier = modifier
        .background(color = ColorTransparent, RectangleShape)
        .pointerInteropFilter { event ->
            // Pressed while the finger is down; any other action releases it
            if (event.action == MotionEvent.ACTION_DOWN) {
                isPressed = true
                // The click is sent on ACTION_DOWN itself. One touch therefore produces exactly
                // one call, however long the finger stays down.
                onClick.invoke(remoteKey)
            } else {
                // ACTION_MOVE also lands here, so a finger that moves while still down already
                // shows the released drawable.
                isPressed = false
            }
            // Returning true claims every event, including ACTION_DOWN. Without claiming the down
            // event, the filter would not receive the rest of the gesture to clear the pressed
            // state.
            true
        }
        .onFocusChanged {
            // Losing focus clears the pressed look, in case no further touch event arrives to
            // reset it.
            if (!it.isFocused) {
                isPressed = false
            }
        }) {

        Image(
            painterResource(bg),
            contentDescription = "background",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Here remoteKey.res is read as a drawable id, and the key's name property serves as
            // the content description.
            Icon(
                painterResource(remoteKey.res),
                remoteKey.name,
                tint = ColorWhite
            )

            Text(
                getTextRemoteKey(remoteKey),
                modifier = Modifier.padding(top = 4.dp),
                style = AppTextStyle.typography.caption.copy(
                    ColorWhite,
                    fontSize = 10.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight(100)
                )
            )
        }
    }
}

/**
 * Coloured letter key that fills its parent. The fill comes from getColorButtonSamsung, and taps
 * go through clickableSingle rather than raw touch events, so it has no pressed drawable.
 */
@Composable
fun ButtonColorSamsung(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier,
    onClick: (RemoteKey) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so the same shape instance is reused by background, clip and border on every
    // recomposition.
    val shape = remember {
        RoundedCornerShape(12.dp)
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(getColorButtonSamsung(remoteKey), shape)
            .clip(shape)
            .border(1.dp, ColorWhite, shape)
            .clickableSingle {
                onClick.invoke(remoteKey)
            }
    ) {
        Text(
            text = context.getString(remoteKey.res),
            modifier = Modifier.align(Alignment.Center),
            style = AppTextStyle.typography.caption.copy(
                ColorWhite,
                fontSize = 32.sp,
                fontWeight = FontWeight(300),
                lineHeight = 38.sp
            )
        )
    }

}

/**
 * Same touch-down press handling as ButtonSamsung, but it shows only centred text. fontSizeText
 * defaults to 32.sp, while lineHeight stays fixed at 38.sp whatever size is passed.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonTextSamsung(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier,
    fontSizeText: TextUnit = 32.sp,
    onClick: (RemoteKey) -> Unit,
) {

    var isPressed by remember { mutableStateOf(false) }

    val bg by remember(isPressed) {
        mutableIntStateOf(if (isPressed) R.drawable.bg_button_off else R.drawable.bg_button_on)
    }
    val context = LocalContext.current
    Box(modifier = modifier
        .background(color = ColorTransparent, RectangleShape)
        .pointerInteropFilter { event ->
            // Pressed while the finger is down; any other action releases it
            if (event.action == MotionEvent.ACTION_DOWN) {
                isPressed = true
                onClick.invoke(remoteKey)
            } else {
                isPressed = false
            }
            true
        }
        .onFocusChanged {
            if (!it.isFocused) {
                isPressed = false
            }
        }) {

        Image(
            painterResource(bg),
            contentDescription = "background",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Text(
            modifier = Modifier.align(Alignment.Center),
            text = context.getString(remoteKey.res),
            style = AppTextStyle.typography.caption.copy(
                ColorWhite,
                fontSize = fontSizeText,
                fontWeight = FontWeight(300),
                lineHeight = 38.sp
            )
        )
    }
}

@Composable
fun ButtonSamsungTrackpadToggle(
    modifier: Modifier = Modifier,
    onDirection: () -> Unit,
    onTrackpad: () -> Unit,
    samsungViewModel: SamSungViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    samsungViewModel.viewState.collectAsStateWithLifecycle()
    val gradPoints = remember {
        listOf(Color676, Color2EA)
    }

    // Local selection that starts on direction each time the toggle enters composition,
    // independent of which mode the caller is actually in.
    val isDirection = remember {
        mutableStateOf(true)
    }

    val shape = remember {
        RoundedCornerShape(16.dp)
    }

    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // Seeded from the current premium state so the first frame is already correct, then kept in
    // step by the effect below.
    var isPremium by remember { mutableStateOf(premiumState.isPremium()) }

    // Keyed on the boolean, not the whole state object. The effect re-runs only when premium
    // status flips, for example from false to true after a purchase, which copies the new value
    // in.
    LaunchedEffect(premiumState.isPremium()) {
        isPremium = premiumState.isPremium()
    }

    Box(
        modifier = modifier
            .clip(shape)
            .border(1.25.dp, ColorBlack, shape)
            .background(ColorTransparent, shape)
            .gradientBackground(gradPoints, orientation = -90f)
            .padding(5.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically
        ) {
            // Both segments take weight 1f with fill true, so they split the row's width equally
            // regardless of their content.
            Box(
                modifier = Modifier
                    .weight(1f, true)
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable {
                        // The local selection is updated before the caller is told, so the
                        // highlight moves even if onDirection does nothing.
                        isDirection.value = true
                        onDirection()
                    }) {
                // Exactly one segment is highlighted at a time: direction when isDirection is
                // true, trackpad when it is false.
                if (isDirection.value) {
                    KeySelectToggle(this, remoteKey = RemoteKey.DIRECTION)
                } else {
                    KeyToggle(this, remoteKey = RemoteKey.DIRECTION)
                }
            }

            Box(
                modifier = Modifier
                    .weight(1f, true)
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable {
                        isDirection.value = false
                        onTrackpad()
                    }) {
                if (isDirection.value) {
                    KeyToggle(this, remoteKey = RemoteKey.TRACKPAD)
                } else {
                    KeySelectToggle(this, remoteKey = RemoteKey.TRACKPAD)
                }
            }
        }

        // Drawn after the Row inside the same Box, so the 16.dp crown sits on top of the trackpad
        // segment's top-end corner.
        if (!isPremium) Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(id = R.drawable.ic_crown),
                contentDescription = "crown",
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.TopEnd)
            )
        }
    }
}

/**
 * Selected segment. It takes the parent's BoxScope explicitly and runs inside it so that align can
 * centre its content in the weighted Box.
 */
@Composable
private fun KeySelectToggle(
    boxScope: BoxScope, remoteKey: RemoteKey
) {
    boxScope.run {
        // aspectRatio(1.47f) comes before fillMaxSize, so the segment keeps a width-to-height
        // ratio of 1.47 while growing as large as the space allows.
        Box(modifier = Modifier
            .aspectRatio(1.47f)
            .fillMaxSize()
            .align(Alignment.Center)) {
            Image(
                painter = painterResource(id = R.drawable.bg_button_on),
                contentDescription = "bg_one",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Icon(
                painter = painterResource(id = remoteKey.res),
                contentDescription = "icon_fir",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(24.dp),
                tint = ColorWhite
            )
        }
    }
}

/**
 * Unselected segment: only a 20.dp icon tinted Color426, with no background, compared with the
 * 24.dp white icon on bg_button_on used for the selected one.
 */
@Composable
private fun KeyToggle(
    boxScope: BoxScope,
    remoteKey: RemoteKey,
) {
    boxScope.run {
        Icon(
            painter = painterResource(remoteKey.res),
            contentDescription = "icon_sec",
            modifier = Modifier
                .size(20.dp)
                .align(Alignment.Center),
            tint = Color426
        )
    }
}

/**
 * KEY_A through KEY_D each get their own fill colour. Any other key falls back to ColorC67, the
 * same colour as KEY_A.
 */
private fun getColorButtonSamsung(remoteKey: RemoteKey): Color {
    return when (remoteKey) {
        RemoteKey.KEY_A -> {
            ColorC67
        }

        RemoteKey.KEY_B -> {
            ColorD96
        }

        RemoteKey.KEY_C -> {
            ColorD5B
        }

        RemoteKey.KEY_D -> {
            Color7FC
        }

        else -> {
            ColorC67
        }
    }
}

/**
 * Maps TTX to "TTX / MIX", PRE_CH to "PRE-CH" and E_MANUAL to "E-MANUAL". Every other key shows
 * its name property exactly as declared, underscores included.
 */
private fun getTextRemoteKey(remoteKey: RemoteKey): String {
    return if (remoteKey == RemoteKey.TTX) "TTX / MIX" else if (remoteKey == RemoteKey.PRE_CH) "PRE-CH" else if (remoteKey == RemoteKey.E_MANUAL) "E-MANUAL" else remoteKey.name
}
