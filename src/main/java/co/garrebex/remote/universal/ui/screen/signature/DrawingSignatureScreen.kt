/*
 * Builds a drawing screen with a square canvas from an embedded Android view, a top bar with back,
 * undo, redo and cast buttons, and a bottom bar with a brush-size slider and a colour row.
 * DrawingSignatureScreen holds the view's rasmContext, which is captured when the AndroidView
 * factory runs. It passes callbacks that act on that reference to SignatureAppBar and
 * SignatureBottomBar, and every callback does nothing while the reference is still null. Premium
 * status comes from AppPremiumManager's flow and decides whether a touch listener that opens the
 * subscription screen is attached to the canvas.
 */
package co.garrebex.remote.universal.ui.screen.signature

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.data.ads.preventOpenAds
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.composables.AppBar
import co.garrebex.remote.universal.ui.composables.HSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.miracast.view.castMirroring
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

@Composable
fun DrawingSignatureScreen(
    navController: NavController,
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, so premium changes that arrive
    // in the background are picked up when the screen returns.
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // This is the flag the AndroidView factory reads, seeded from the first premium state
    // collected.
    var isPremium = remember { premiumState.isPremium() }
    // The effect is keyed on the boolean rather than on premiumState, so it reruns only when
    // premium status flips, not on every other change of the state object.
    LaunchedEffect(key1 = premiumState.isPremium()) {
        isPremium = premiumState.isPremium()
    }
    // The reference is held as Compose state so the undo, redo and brush callbacks see the value
    // set by the factory. It is null until the view exists, which turns each callback into a no-op
    // before then.
    var rasmContext by remember { mutableStateOf<kb.a?>(null) }
    // Once the first touch sets this to true, nothing here resets it, so later touches are
    // swallowed without navigating again.
    val isShowSubs = remember {
        mutableStateOf(false)
    }

    BaseView(
        topBar = {
            SignatureAppBar(
                navController = navController,
                onUndo = {
                    rasmContext?.let {
                        val rasmState = it.c
                        // An undo tap is ignored when the list is empty, so tapping with nothing
                        // to undo never reaches the throw below.
                        if ((rasmState.c.c as List<*>).size != 0) {
                            val history = rasmState.c
                            if ((history.c as List<*>).size == 0) {
                                throw IllegalStateException("Can't undo. Call rasmState.canCallUndo() before calling this method.")
                            }
                            // Pop the last action, push its inverse onto the redo stack and revert it
                            val undoStack = history.c as MutableList<*>
                            // Entries are taken from the end, which makes the list a stack whose
                            // last entry is the newest; with three entries, removeAt(2) is called.
                            val action = undoStack.removeAt(undoStack.size - 1) as lb.a
                            val target = rasmState.a
                            val reverted = action.a(target)
                            // The result is pushed onto the second list d. An undo therefore moves
                            // one entry from c to d, and the total across both lists stays the
                            // same: with 2 undo entries and 0 redo entries, one undo leaves 1 and
                            // 1.
                            history.H(history.d as MutableList<lb.a>, reverted)
                            action.b(target)
                            // rasmState.a() runs last, after both lists and the target have been
                            // updated.
                            rasmState.a()
                        }
                    }
                },
                onRedo = {
                    rasmContext?.let {
                        val rasmState = it.c
                        // This mirrors undo with the lists swapped: an entry is taken from d and
                        // its result is pushed onto c, so a redo right after an undo returns the
                        // counts to where they were.
                        if ((rasmState.c.d as List<*>).size != 0) {
                            val history = rasmState.c
                            if ((history.d as List<*>).size == 0) {
                                throw IllegalStateException("Can't redo. Call rasmState.canCallRedo() before calling this method.")
                            }
                            // Pop the last undone action, push its inverse onto the undo stack and reapply it
                            val redoStack = history.d as MutableList<*>
                            val action = redoStack.removeAt(redoStack.size - 1) as lb.a
                            val target = rasmState.a
                            val reverted = action.a(target)
                            history.H(history.c as MutableList<lb.a>, reverted)
                            action.b(target)
                            rasmState.a()
                        }
                    }
                },
            )
        },
        content = {

            Column {
                // weight(1f) gives the canvas box all the height the bottom bar leaves free,
                // because the bar sizes itself by aspect ratio.
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    AndroidView(
                        factory = { ctx ->
                            kb.c(ctx).apply {
                                // The factory runs once per view creation, so this is the only
                                // place the screen's reference is assigned.
                                rasmContext = this.rasmContext
                                // The initial colour is black, which matches the first entry that
                                // SignatureBottomBar shows as selected.
                                rasmContext?.f = Color.Black.toArgb()
                                // isPremium is read only here, when the view is created, so
                                // whether the listener is attached is decided once for the life of
                                // this view.
                                if (!isPremium) {
                                    // Drawing is a premium feature: the first touch opens the subscription screen
                                    this.setOnTouchListener { _, _ ->
                                        if (!isShowSubs.value) {
                                            isShowSubs.value = true
                                            // The argument is serialized to JSON and appended as
                                            // the parametersArg query value of the subscription
                                            // route.
                                            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                                                Json.encodeToString(SubscriptionArg("cast", "premium_feature"))
                                            // Timber.tag applies only to the next log call, so it
                                            // must come right before Timber.d.
                                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                                            Timber.d(route)
                                            navController.navigate(route)
                                        }
                                        // Returning true consumes every touch event, so the view's
                                        // own touch handling never runs while this listener is
                                        // set.
                                        true
                                    }
                                }
                            }
                        },
                        modifier = Modifier
                            .aspectRatio(1f)
                            .fillMaxWidth()
                            .padding(AppDimens.smallSpacing),
                    )
                }
                SignatureBottomBar(
                    onBrushSizeChanged = { size ->
                        rasmContext?.let {
                            val brush = it.e
                            // The slider uses its default range of 0 to 1, so its values pass this
                            // check; any other value, such as 1.2, throws before the brush is
                            // changed.
                            if (!(0.0 <= size.toDouble() && size.toDouble() <= 1.0)) {
                                throw IllegalArgumentException("size must be between 0 and 1")
                            }
                            brush.a = size
                        }
                    },
                    onBrushColorChanged = { color -> rasmContext?.f = color.toArgb() },
                )
            }
        },
    )
}

@Composable
private fun SignatureAppBar(navController: NavController, onUndo: () -> Unit, onRedo: () -> Unit) {
    // The context is read here during composition, because LocalContext.current cannot be read
    // inside the non-composable clickable lambda below.
    val context = LocalContext.current
    AppBar(
        modifier = Modifier
            .background(Color.White, RectangleShape)
            .padding(AppDimens.regularSpacing, AppDimens.tinySpacing),
        controller = navController,
        enableCustomLeading = true,
        leading = {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .wrapContentSize()
                    .background(ColorTransparent, RectangleShape)
                    .clickable {
                        // Back leaves the screen by popping the navigation back stack directly.
                        navController.popBackStack()
                    }
                    .padding(10.dp),
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.mediumSpacing),
                    tint = ColorBlack,
                )
            }
        },
        trailing = {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                HSpacing()
                // In this box, padding comes before clickable, so only the area inside the 10dp
                // padding responds to taps. The back box above applies clickable first, so its
                // whole padded circle responds.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .wrapContentSize()
                        .background(Color(0xFFEEF3FF), RectangleShape)
                        .padding(10.dp)
                        .clickable { onUndo() },
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.mediumSpacing),
                        tint = ColorBlack,
                    )
                }
                HSpacing()
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .wrapContentSize()
                        .background(Color(0xFFEEF3FF), RectangleShape)
                        .padding(10.dp)
                        .clickable { onRedo() },
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.mediumSpacing),
                        tint = ColorBlack,
                    )
                }
                // This weighted empty box takes the leftover width, which pushes the cast button
                // to the end of the row.
                Box(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color(0xFFEEF3FF), RectangleShape)
                        .padding(horizontal = AppDimens.regularSpacing, vertical = AppDimens.smallSpacing)
                        .clickable {
                            // preventOpenAds is called before castMirroring, in that order, on
                            // each tap.
                            preventOpenAds()
                            castMirroring(context)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_signature_cast),
                        contentDescription = ""
                    )
                }
            }
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SignatureBottomBar(
    onBrushSizeChanged: (Float) -> Unit,
    onBrushColorChanged: (Color) -> Unit,
) {
    // The slider starts at 0.1, shown as 10, but that value is not sent to the brush until a drag
    // ends. Until then the brush keeps the size it was created with.
    var sliderValue by remember { mutableFloatStateOf(0.1f) }
    // The list is rebuilt on every recomposition, but Color compares by value, so selectedColor
    // still matches its entry.
    val colors =
        listOf(
            Color.Black,
            Color(0xFFFF3B30),
            Color(0xFFFF9500),
            Color(0xFFFFCC00),
            Color(0xFF27C9C9),
            Color(0xFF5AC8FA),
            Color(0xFF0A69D1),
            Color(0xFF5856D6),
            Color(0xFF8960E1),
            Color(0xFFAF52DE),
            Color(0xFFFF71C6),
        )
    // The selection starts on the first colour, Color.Black, to agree with the colour the factory
    // sets on the canvas.
    var selectedColor by remember { mutableStateOf(colors.first()) }

    // The height follows from the width: a 360dp-wide bar is 360 / 1.875 = 192dp tall, and
    // SpaceEvenly spreads the slider row and colour row within that height.
    Column(
        modifier = Modifier
            .aspectRatio(1.875f)
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = AppDimens.regularSpacing,
                    topEnd = AppDimens.regularSpacing,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp,
                ),
            )
            .background(Color.White),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = AppDimens.mediumSpacing)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onValueChange only updates the local value and the label. The brush callback fires
            // once, in onValueChangeFinished, with the final value rather than on every step of
            // the drag.
            Slider(
                value = sliderValue,
                onValueChange = { sliderValue = it },
                onValueChangeFinished = {
                    onBrushSizeChanged(sliderValue)
                },
                modifier = Modifier.weight(1f),
                thumb = {
                    SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
                },
                track = {
                    SliderDefaults.Track(it)
                },
            )
            HSpacing()
            // The label shows the size as a truncated percentage, so 0.376 becomes 37.
            Text(text = (sliderValue * 100).toInt().toString(), style = AppTextStyle.typography.body1)
        }
        // The row height is derived from its width: at 360dp it is about 360 / 6.696429 ≈ 53.8dp.
        // Each swatch uses aspectRatio(1F), so its size follows from that height.
        LazyRow(
            modifier = Modifier
                .aspectRatio(6.696429f),
            contentPadding = PaddingValues(horizontal = AppDimens.regularSpacing),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.tinySpacing),
        ) {
            items(colors) { color ->
                val isSelected = selectedColor == color
                // The selected swatch has a blue border and no clickable, so tapping it again does
                // nothing.
                if (isSelected) {
                    Box(
                        modifier = Modifier
                            .aspectRatio(1F)
                            .clip(RoundedCornerShape(10.dp))
                            .border(2.dp, Color(0xFF007AFF), RoundedCornerShape(10.dp))
                            .padding(5.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .aspectRatio(1F)
                                .clip(RoundedCornerShape(10.dp))
                                .background(color, RectangleShape)

                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .aspectRatio(1F)
                            .clip(RoundedCornerShape(10.dp))
                            .background(color, RectangleShape)
                            .clickable {
                                // The local selection is updated before the callback, so the
                                // border moves even while rasmContext is still null.
                                selectedColor = color
                                onBrushColorChanged(color)
                            }
                    )
                }
            }
        }
    }
}
