/*
 * Builds the Roku remote's touch controls in Compose: a top row of four buttons ending in a
 * direction/trackpad toggle, a round direction pad with an OK centre, a trackpad surface that
 * turns drags into arrow keys, and a bottom 3×2 media grid with a volume control beside it. Every
 * control reports presses through an onClick callback that receives a RemoteKey. Button sizes come
 * from the getWidthHeight3Roku and getWidthHeight4Roku helpers and from the screen width, so each
 * row keeps its proportions across screens. Press highlighting is local Compose state that is set
 * on ACTION_DOWN and cleared on any later event or on focus loss.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku.compose

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuViewModel
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight3Roku
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4Roku
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioRoku3
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioRoku4
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color222
import co.garrebex.remote.universal.ui.theme.Color426
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorE1E
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.screenWidth
import co.garrebex.remote.universal.widget.gradientBackground
import co.garrebex.remote.universal.widget.noRippleClickable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.math.abs
import timber.log.Timber

/**
 * One quadrant of the rotated direction pad, taking an equal share (weight 1) of its Row. It fires
 * onClick once per finger-down and swaps its art drawable while held. The shape, art rotation and
 * icon rotation are all looked up from remoteKey, so the same composable serves UP, RIGHT, DOWN
 * and LEFT.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RowScope.ButtonDirection(
    remoteKey: RemoteKey,
    corner: Dp,
    onClick: ((RemoteKey) -> Unit)
) {
    // Set only by the touch filter and the focus callback below; the drawable and the icon colour
    // are derived from it.
    var isPressed by remember { mutableStateOf(false) }
    // Keyed on isPressed, so a fresh state holding the matching drawable is created each time the
    // press flag flips. Pressed shows bg_art; idle shows bg_art_select.
    val photoArt by remember(isPressed) {
        mutableIntStateOf(if (isPressed) R.drawable.bg_art else R.drawable.bg_art_select)
    }
    val iconColor = remember(isPressed) { if (isPressed) ColorWhite else Color7FF }
    // Shape for art second
    val shapeArt = getShape(remoteKey, corner)
    // Rotate button
    val rotate = getRotateButton(remoteKey)
    // Rotate icon
    val rotateIcon = getRotateIcon(remoteKey)
    Box(
        modifier = Modifier
            .weight(1F)
            .fillMaxHeight(),
    ) {
        // The clip comes before rotate in the chain, so the rounded corner from getShape stays in
        // the cell's unrotated layout space while only the art is turned by getRotateButton.
        Image(
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .clip(shapeArt)
                .fillMaxWidth()
                .align(Alignment.Center)
                .rotate(rotate)
                .pointerInteropFilter { event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // The key is sent on the down event itself, not on release, so a press
                        // registers even if the finger slides off afterwards.
                        isPressed = true
                        onClick.invoke(remoteKey)
                    } else {
                        // Any other action clears the highlight, including ACTION_MOVE, so the
                        // highlight can drop while the finger is still down.
                        isPressed = false
                    }
                    // Returning true claims every event in the gesture, which keeps ACTION_UP and
                    // ACTION_CANCEL arriving here so the flag gets reset.
                    true
                }
                .onFocusChanged {
                    // Clears the highlight if focus leaves while the button is pressed, so it does
                    // not stay stuck in the pressed look.
                    if (!it.isFocused) {
                        isPressed = false
                    }
                },
            painter = painterResource(id = photoArt),
            contentDescription = "art",
            contentScale = ContentScale.FillWidth
        )
        // The icon gets its own per-key angle from getRotateIcon. That angle adds to the 45°
        // rotation the pad's parent Box applies.
        Icon(
            modifier = Modifier
                .size(24.dp)
                .rotate(rotateIcon)
                .align(Alignment.Center),
            painter = painterResource(id = remoteKey.res),
            tint = iconColor,
            contentDescription = "up"
        )
    }
}

/**
 * Centre OK button of the direction pad. It is sized by the caller (ViewDirection passes half the
 * pad width) and always sends RemoteKey.OK on finger-down, with the same press/reset rules as
 * ButtonDirection.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BoxScope.ButtonOk(size: Dp, onClick: ((RemoteKey) -> Unit)) {
    var isPressed by remember { mutableStateOf(false) }
    val backgroundOK by remember(isPressed) {
        mutableIntStateOf(if (isPressed) R.drawable.bg_ok else R.drawable.bg_ok_select)
    }
    Box(
        modifier = Modifier.Companion
            .size(size)
            .align(Alignment.Center)
    ) {
        Image(
            painter = painterResource(id = backgroundOK),
            modifier = Modifier.Companion
                .fillMaxSize()
                .pointerInteropFilter { event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        isPressed = true
                        onClick.invoke(RemoteKey.OK)
                    } else {
                        isPressed = false
                    }
                    true
                }.onFocusChanged {
                    if (!it.isFocused) {
                        isPressed = false
                    }
                },
            contentDescription = "button_ok"
        )
        // The parent pad is rotated +45°, so turning the label −45° makes the text display level.
        Text(
            modifier = Modifier.Companion
                .align(Alignment.Center)
                .rotate(-45f),
            text = stringResource(id = R.string.ok),
            style = AppTextStyle.typography.subtitle1.copy(
                color = ColorWhite,
                fontSize = 28.sp
            )
        )
    }
}

/**
 * General rectangular remote button, used for the media grid and the top row. It sends remoteKey
 * on finger-down and shows bg_button_off while pressed and bg_button_on otherwise. isPremium
 * defaults to true, so the crown badge appears only when a caller passes false.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ButtonRoku(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier.Companion,
    onClick: ((RemoteKey) -> Unit),
    isPremium: Boolean = true
) {
    var isPressed by remember { mutableStateOf(false) }
    val backgroundOff by remember(isPressed) {
        mutableIntStateOf(if (isPressed) R.drawable.bg_button_off else R.drawable.bg_button_on)
    }
    Box(
        modifier = modifier
            .background(
                color = ColorTransparent,
                shape = RectangleShape
            )
            .pointerInteropFilter { event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    onClick.invoke(remoteKey)
                }
                // One assignment covers every case: true only on ACTION_DOWN, and false on move,
                // up or cancel.
                isPressed = event.action == MotionEvent.ACTION_DOWN
                true
            }
            .onFocusChanged {
                if (!it.isFocused) {
                    isPressed = false
                }
            },
    ) {
        Image(
            painter = painterResource(id = backgroundOff),
            modifier = Modifier.Companion.fillMaxSize(),
            contentDescription = "background",
            contentScale = ContentScale.FillBounds,
        )
        Icon(
            painter = painterResource(id = remoteKey.res),
            contentDescription = remoteKey.name,
            modifier = Modifier.Companion
                .align(Alignment.Center),
            tint = ColorWhite
        )
        // The crown is drawn over the top-end corner only. The touch filter above still fires
        // onClick whatever isPremium is.
        if (!isPremium) {
            Box(modifier = Modifier.Companion.fillMaxSize()) {
                Image(
                    modifier = Modifier.Companion
                        .size(16.dp)
                        .align(Alignment.TopEnd),
                    painter = painterResource(id = R.drawable.ic_crown),
                    contentDescription = "crown"
                )
            }
        }
    }
}

/**
 * Two-segment toggle that switches the pad between direction mode and trackpad mode. The
 * highlighted side is kept in local state that starts on direction, and each tap updates that
 * state before calling the matching callback. The premium flag is read from AppPremiumManager's
 * storekit state flow only to decide whether to draw the crown.
 */
@Composable
fun ButtonTrackpadToggle(
    modifier: Modifier = Modifier.Companion,
    onDirection: (() -> Unit),
    onTrackpad: (() -> Unit),
    rokuViewModel: RokuViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    rokuViewModel.viewState.collectAsStateWithLifecycle()
    val storekitState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val isPremium = storekitState.isPremium
    // Held only inside this composable and not read back from the caller. The highlight starts on
    // direction on each fresh composition, even if the caller's mode differs.
    val isDirection = remember { mutableStateOf(true) }
    Box(
        modifier = modifier,
    ) {
        Image(
            painter = painterResource(id = R.drawable.bg_button_toggle),
            modifier = Modifier.Companion.fillMaxSize(),
            contentDescription = "background_toggle",
            contentScale = ContentScale.FillBounds,
        )
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .weight(1F)
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable {
                        // The state is updated before the callback runs, so the highlight moves
                        // even if onDirection does nothing.
                        isDirection.value = true
                        onDirection()
                    },
            ) {
                // Exactly one side shows the selected style: DIRECTION when isDirection is true,
                // TRACKPAD otherwise.
                if (isDirection.value) KeySelectToggle(RemoteKey.DIRECTION)
                else KeyToggle(RemoteKey.DIRECTION)
            }
            Box(
                modifier = Modifier
                    .weight(1F)
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable {
                        isDirection.value = false
                        onTrackpad()
                    },
            ) {
                if (isDirection.value) KeyToggle(RemoteKey.TRACKPAD)
                else KeySelectToggle(RemoteKey.TRACKPAD)
            }
        }
        if (!isPremium) {
            Box(modifier = Modifier.Companion.fillMaxSize()) {
                Image(
                    modifier = Modifier.Companion
                        .size(16.dp)
                        .align(Alignment.TopEnd),
                    painter = painterResource(id = R.drawable.ic_crown),
                    contentDescription = "crown"
                )
            }
        }
    }
}

/**
 * Unselected toggle segment: a plain 20.dp icon tinted Color426 and centred in its Box.
 */
@Composable
private fun BoxScope.KeyToggle(
    remoteKey: RemoteKey
) {
    Icon(
        modifier = Modifier
            .size(20.dp)
            .align(Alignment.Companion.Center),
        painter = painterResource(remoteKey.res),
        contentDescription = "icon_sec",
        tint = Color426
    )
}

/**
 * Selected toggle segment: a square (aspectRatio 1) bg_button_on tile inset by 4.dp, with a white
 * icon centred on it.
 */
@Composable
private fun BoxScope.KeySelectToggle(
    remoteKey: RemoteKey
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(4.dp)
            .fillMaxSize()
            .align(Alignment.Companion.Center)
            .shadow(0.dp)
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.bg_button_on),
            contentDescription = "bg_one",
            contentScale = ContentScale.FillBounds
        )
        Icon(
            modifier = Modifier
                .align(Alignment.Companion.Center),
            painter = painterResource(remoteKey.res),
            contentDescription = "icon_fir",
            tint = ColorWhite
        )
    }
}

/**
 * Bottom block of the remote: two rows of three ButtonRoku keys (PREVIOUS/PLAY/NEXT above,
 * BACK/HOME/MUTE below), with ButtonRokuVol on the right. The volume control is sized to span both
 * rows plus the gap between them.
 */
@Composable
fun ViewBottomRoku(onClick: ((RemoteKey) -> Unit)) {
    // The pair is read as first = volume control width and second = width of each grid button.
    // Both are remembered once, so later changes to screenWidth don't resize them.
    val widthHeight = getWidthHeight3Roku(screenWidth)
    val widthVol = remember { widthHeight.first }
    val widthButton = remember { widthHeight.second }
    val density = LocalDensity.current
    // Height of two button rows
    val heightButtons = 2f * widthButton / ratioRoku3
    // Each grid button is widthButton / ratioRoku3 tall because of aspectRatio(ratioRoku3). The
    // volume height is two such rows plus the 2 × paddingRemote spacer between them. For example,
    // with widthButton 90.dp and ratioRoku3 1.5, each row is 60.dp, and heightVol is 120.dp + 2 ×
    // paddingRemote.
    val heightVol = (paddingRemote * 2f).dp + heightButtons
    // Bottom view
    Row(
        modifier = Modifier.Companion
            .padding(horizontal = marginRemote.dp)
    ) {
        Column {
            Row(
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                // The first button in each row has end padding only, and the others have padding
                // on both sides. The gap between two buttons is therefore two paddings, matching
                // the spacer height between the rows.
                Box(
                    modifier = Modifier.Companion
                        .padding(end = paddingRemote.dp)
                        .width(widthButton)
                ) {
                    ButtonRoku(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .aspectRatio(ratioRoku3),
                        remoteKey = RemoteKey.PREVIOUS,
                        onClick = onClick
                    )
                }
                Box(
                    modifier = Modifier.Companion
                        .padding(horizontal = paddingRemote.dp)
                        .width(widthButton)
                ) {
                    ButtonRoku(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .aspectRatio(ratioRoku3),
                        remoteKey = RemoteKey.PLAY,
                        onClick = onClick
                    )
                }
                Box(
                    modifier = Modifier.Companion
                        .padding(horizontal = paddingRemote.dp)
                        .width(widthButton)
                ) {
                    ButtonRoku(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .aspectRatio(ratioRoku3),
                        remoteKey = RemoteKey.NEXT,
                        onClick = onClick
                    )
                }
            }
            // Space
            Spacer(modifier = Modifier.Companion.height((paddingRemote * 2f).dp))
            Row(
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                Box(
                    modifier = Modifier.Companion
                        .padding(end = paddingRemote.dp)
                        .width(widthButton)
                ) {
                    ButtonRoku(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .aspectRatio(ratioRoku3),
                        remoteKey = RemoteKey.BACK,
                        onClick = onClick
                    )
                }
                Box(
                    modifier = Modifier.Companion
                        .padding(horizontal = paddingRemote.dp)
                        .width(widthButton)
                ) {
                    ButtonRoku(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .aspectRatio(ratioRoku3),
                        remoteKey = RemoteKey.HOME,
                        onClick = onClick
                    )
                }
                Box(
                    modifier = Modifier.Companion
                        .padding(horizontal = paddingRemote.dp)
                        .width(widthButton)
                ) {
                    ButtonRoku(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .aspectRatio(ratioRoku3),
                        remoteKey = RemoteKey.MUTE,
                        onClick = onClick
                    )
                }
            }
        }
        Box(
            modifier = Modifier.Companion
                .padding(start = paddingRemote.dp)
        ) {
            // The volume control's Box adds start padding so it sits one padding away from the
            // grid.
            ButtonRokuVol(widthVol, heightVol, onClick)
        }
    }
}

/**
 * Full-size gesture surface for trackpad mode. A drag is collapsed into a single arrow key in its
 * dominant direction, and a tap sends OK. Drag deltas build up in offsetX/offsetY until a launched
 * coroutine reads them, sends one key, and clears them.
 */
@Composable
private fun ViewDetectTrackpad(
    onClick: ((RemoteKey) -> Unit)
) {
    val scope = rememberCoroutineScope()
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    // isEvent and job are shared by the drag callback and the coroutine it launches. While isEvent
    // is true, new drag deltas only add to the offsets and no new coroutine starts.
    var isEvent = false
    var job: Job? = null
    Box(
        modifier = Modifier.Companion
            .fillMaxSize()
            .pointerInput(Unit) {
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // Deltas are summed rather than replaced, so the coroutine sees the total
                    // movement since the last key was sent.
                    offsetX.floatValue += dragAmount.x
                    offsetY.floatValue += dragAmount.y
                    // The first delta after a reset launches the coroutine. Later deltas that
                    // arrive before it runs are folded into the same key.
                    if (!isEvent) {
                        isEvent = true
                        job?.cancel()
                        // Sends the dominant drag direction as a key
                        job = scope.launch {
                            // The larger absolute offset picks the axis. For example, (30, −10)
                            // gives RIGHT and (−5, −20) gives UP. On a tie such as (10, 10) the
                            // vertical branch is taken, giving DOWN.
                            val key = if (abs(offsetX.floatValue) > abs(offsetY.floatValue)) {
                                if (offsetX.floatValue > 0) RemoteKey.RIGHT else RemoteKey.LEFT
                            } else {
                                if (offsetY.floatValue > 0) RemoteKey.DOWN else RemoteKey.UP
                            }
                            onClick(key)
                            // The offsets and isEvent are reset only after onClick, so the next
                            // drag starts measuring from zero.
                            offsetX.floatValue = 0f
                            offsetY.floatValue = 0f
                            isEvent = false
                        }
                    }
                }
            }
            .noRippleClickable {
                Timber.tag("AAAAA")
                Timber.d("OK")
                // A tap with no drag reaches this click handler and sends OK.
                onClick(RemoteKey.OK)
            })
}

/**
 * Shows one of two control surfaces depending on key. DIRECTION gives the round four-way pad with
 * OK in the middle; TRACKPAD gives the gesture pad, which is gated on isPremium. Any other key
 * leaves the Box empty.
 */
@Composable
fun ViewDirection(
    modifier: Modifier = Modifier.Companion,
    key: RemoteKey,
    margin: Dp = 60.dp,
    onClick: ((RemoteKey) -> Unit),
    isPremium: Boolean,
    navController: NavController
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // The two values are remembered without keys, so they stay fixed after the first composition.
    // With screenWidthDp 360 and margin 60.dp, width is 360 − 150 = 210.dp, height is 52.5.dp and
    // is used as the quadrant corner radius, and ButtonOk gets 105.dp.
    val width = remember { screenWidth - margin * 2.5f }
    val height = remember { width.div(4) }
    Box(
        modifier = modifier
            .padding(top = 0.dp)
    ) {
        // The circle is filled by a 2×2 grid and then rotated 45° clockwise. As a result, the
        // top-left cell (UP) ends up at the top, RIGHT at the right, DOWN at the bottom and LEFT
        // at the left.
        if (key == RemoteKey.DIRECTION) {
            val bg = listOf(ColorBlack, Color222)
            val colorBorder = ColorE1E
            // Box rotate
            Box(
                modifier = Modifier
                    .padding(horizontal = margin)
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .border(
                        width = 2.dp,
                        color = colorBorder,
                        shape = CircleShape
                    )
                    .clip(CircleShape)
                    .gradientBackground(bg, -45f)
                    .rotate(45f)
            ) {
                // Two rows of weight 1, each holding two ButtonDirection cells of weight 1, divide
                // the square into four equal quadrants.
                Column(
                    modifier = Modifier.Companion.fillMaxSize()
                ) {
                    Row(
                        modifier = Modifier.Companion
                            .weight(1F)
                            .fillMaxWidth()
                    ) {
                        ButtonDirection(
                            remoteKey = RemoteKey.UP,
                            height,
                            onClick = onClick
                        )
                        ButtonDirection(
                            remoteKey = RemoteKey.RIGHT,
                            height,
                            onClick = onClick
                        )
                    }
                    Row(
                        modifier = Modifier.Companion
                            .weight(1F)
                            .fillMaxWidth()
                    ) {
                        ButtonDirection(
                            remoteKey = RemoteKey.LEFT,
                            height,
                            onClick = onClick
                        )
                        ButtonDirection(
                            remoteKey = RemoteKey.DOWN,
                            height,
                            onClick = onClick
                        )
                    }
                }
                // Button OK
                ButtonOk(width / 2, onClick = onClick)
            }
        } else if (key == RemoteKey.TRACKPAD) {
            // The trackpad area is as tall as the computed pad width and is inset by marginRemote
            // rather than margin.
            Box(
                modifier = Modifier
                    .padding(horizontal = marginRemote.dp)
                    .fillMaxWidth()
                    .height(width),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.bg_trackpad),
                    modifier = Modifier.Companion.fillMaxSize(),
                    contentDescription = "track_pad",
                    contentScale = ContentScale.FillBounds,
                )
                ViewDetectTrackpad(
                    onClick = {
                        if (isPremium) {
                            // Premium users have every trackpad key passed straight through.
                            onClick(it)
                        } else {
                            // For non-premium users, each gesture navigates to the subscription
                            // screen instead of sending the key. A SubscriptionArg is serialised
                            // to JSON and appended as the parametersArg query value of the route.
                            val dataPass = SubscriptionArg("remote", "premium_feature")
                            val routeParam = Json.encodeToString(dataPass)
                            val result = "${ScreenName.SubscriptionScreen.route}?parametersArg=$routeParam"
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(result)
                            navController.navigate(result)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Top row of the remote: KEYBOARD, REPLACE and OPTION buttons followed by the direction/trackpad
 * toggle. All four share one height, so the row lines up. The pair from getWidthHeight4Roku is
 * read as first = button width and second = toggle width.
 */
@Composable
fun ViewTopRoku(onClick: ((RemoteKey) -> Unit), isPremium: Boolean) {
    // 4 key first
    val widthHeight = getWidthHeight4Roku(screenWidth)
    val widthButton = remember { widthHeight.first }
    val widthToggle = remember { widthHeight.second }
    val density = LocalDensity.current
    // The height is derived from the button width, not the toggle width, so the wider toggle keeps
    // the same height as the buttons.
    val height = widthButton.div(ratioRoku4)
    Row(
        modifier = Modifier.Companion.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        Box(
            modifier = Modifier.Companion
                .padding(end = paddingRemote.dp)
                .width(widthButton)
        ) {
            // Only this button receives isPremium, so KEYBOARD is the only button in the row that
            // can show the crown. The other two use the default of true.
            ButtonRoku(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(height),
                remoteKey = RemoteKey.KEYBOARD,
                onClick = onClick,
                isPremium = isPremium
            )
        }
        Box(
            modifier = Modifier.Companion
                .padding(horizontal = paddingRemote.dp)
                .width(widthButton)
        ) {
            ButtonRoku(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(height),
                remoteKey = RemoteKey.REPLACE,
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier.Companion
                .padding(horizontal = paddingRemote.dp)
                .width(widthButton)
        ) {
            ButtonRoku(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(height),
                remoteKey = RemoteKey.OPTION,
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier.Companion
                .padding(start = paddingRemote.dp)
                .width(widthToggle)
        ) {
            // The toggle's callbacks forward mode changes through the same onClick as DIRECTION
            // and TRACKPAD keys, leaving the caller to switch the surface that ViewDirection
            // shows.
            ButtonTrackpadToggle(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height),
                onDirection = { onClick(RemoteKey.DIRECTION) },
                onTrackpad = { onClick(RemoteKey.TRACKPAD) }
            )
        }
    }
}

/**
 * Turns the quadrant art by a quarter turn per direction, so one drawable serves all four cells.
 * Keys outside the four directions get 0°.
 */
private fun getRotateButton(key: RemoteKey): Float {
    return when (key) {
        RemoteKey.RIGHT -> 90f
        RemoteKey.DOWN -> 180f
        RemoteKey.LEFT -> -90f
        else -> 0f
    }
}

/**
 * Icon angles run 45° apart from the art angles (UP 45, RIGHT 135, DOWN 225, LEFT −45). The pad's
 * own 45° rotation is added on top of these. Other keys get 0°.
 */
private fun getRotateIcon(key: RemoteKey): Float {
    return when (key) {
        RemoteKey.UP -> 45f
        RemoteKey.RIGHT -> 135f
        RemoteKey.DOWN -> 225f
        RemoteKey.LEFT -> -45f
        else -> 0f
    }
}

/**
 * Rounds only the corner of each grid cell that faces the pad centre: UP (top-left cell) rounds
 * bottomEnd, RIGHT (top-right) bottomStart, DOWN (bottom-right) topStart and LEFT (bottom-left)
 * topEnd. Any other key falls back to 20.dp on all corners.
 */
private fun getShape(key: RemoteKey, corner: Dp): Shape {
    return when (key) {
        RemoteKey.UP -> RoundedCornerShape(
            topStart = 0.dp, topEnd = 0.dp,
            bottomEnd = corner, bottomStart = 0.dp
        )

        RemoteKey.RIGHT -> RoundedCornerShape(
            topStart = 0.dp, topEnd = 0.dp,
            bottomEnd = 0.dp, bottomStart = corner
        )

        RemoteKey.DOWN -> RoundedCornerShape(
            topStart = corner, topEnd = 0.dp,
            bottomEnd = 0.dp, bottomStart = 0.dp
        )

        RemoteKey.LEFT -> RoundedCornerShape(
            topStart = 0.dp, topEnd = corner,
            bottomEnd = 0.dp, bottomStart = 0.dp
        )

        else -> RoundedCornerShape(20.dp)
    }
}
