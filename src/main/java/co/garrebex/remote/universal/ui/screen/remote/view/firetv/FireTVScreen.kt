/*
 * Draws a Fire TV remote as a top row (keyboard, search, direction/trackpad toggle), a direction
 * pad and two rows of playback and navigation buttons, and routes every press into view models.
 * Each press posts RemotePressed to the ad-limit view model, vibrates, then goes through
 * directionConnect with the Fire TV view model's connection flag, whose onConnected block decides
 * what the key does. Pad and bottom presses check the usage limit and either open the subscription
 * screen or count the press and send a FireTVAction.ActionCommand. Top-row presses switch pad
 * mode, open the keyboard or send the command without that limit check.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

import analytics.AnalyticsLogger
import events.AnalyticsEvent
import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonRoku
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonTrackpadToggle
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewDirection
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioFireTV2
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight2FireTV
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight3FireTV
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.widget.screenWidth
import kotlinx.serialization.json.Json
import timber.log.Timber

@Composable
fun FireTVScreen(
    navController: NavController,
    viewModel: FireTVViewModel = hiltViewModel(),
    onShowKeyboard: () -> Unit,
    limitAdViewModel: LimitAdViewModel = hiltViewModel(),
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    // The click lambdas below read uiFireTVState.value when a key is pressed, not when the screen
    // is composed, so they use the connection flag current at that moment.
    val uiFireTVState = viewModel.viewState.collectAsStateWithLifecycle()
    val limitUsageState = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // isPremium is passed both to directionConnect in the top row and to the top-row buttons and
    // the direction pad; the effect below writes the current subscription flag into it whenever
    // that flag changes.
    var isPremium = remember { premiumState.isPremium() }

    // ✅ Theo dõi thay đổi trạng thái subscription
    LaunchedEffect(premiumState.isPremium()) {
        isPremium = premiumState.isPremium()
    }

    // Seeded from the current usage state and kept in step by the keyed effect below; the pad and
    // bottom handlers read limitRemote.value at click time, so a limit reached after composition
    // still sends the user to the subscription screen.
    val limitRemote = remember { mutableStateOf(limitUsageState.value.isLimitRemote()) }
    LaunchedEffect(limitUsageState.value.isLimitRemote()) {
        limitRemote.value = limitUsageState.value.isLimitRemote()
    }
    
    // Pad mode starts as the direction pad; only the TRACKPAD and DIRECTION keys from the top row
    // change it, and ViewDirection redraws with the new key.
    val directionCurrent = remember { mutableStateOf(RemoteKey.DIRECTION) }

    val context = LocalContext.current
    // Looked up on each composition and handed to AppUtil.vibration on every press in all three
    // sections.
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    Box(modifier = Modifier.fillMaxSize()) {
        // Chỉ hiển thị UI cơ bản cho FireTV - không có volume popup, keyboard requester
        Column {
            // Top section with search/keyboard
            ViewTopFireTV(
                onClick = { key ->
                    limitAdViewModel.postAction(LimitAdAction.RemotePressed)
                    AppUtil.vibration(vibrator)
                    
                    directionConnect(navController, uiFireTVState.value.isConnected, onConnected = {
                        when (key) {
                            // TRACKPAD and DIRECTION only switch what the pad shows; nothing is
                            // sent to the device for them.
                            RemoteKey.TRACKPAD, RemoteKey.DIRECTION -> {
                                directionCurrent.value = key
                            }
                            // The keyboard key logs its own analytics event and hands control to
                            // the caller through onShowKeyboard instead of sending a command.
                            RemoteKey.KEYBOARD -> {
                                AnalyticHelper.eventRemoteKeyboard("FireTV")
                                onShowKeyboard()
                            }
                            else -> {
                                // Search and any other top-row key are sent straight to the
                                // device, without the usage-limit check or the RemotePress count
                                // used by the pad and bottom rows.
                                viewModel.postAction(FireTVAction.ActionCommand(key))
                            }
                        }
                    }, remoteKey = key, isPremium = isPremium)
                },
                isPremium = isPremium
            )

            // Spacer
            Spacer(modifier = Modifier.height(paddingRemote.dp * 2))

            // Main direction pad
            ViewDirection(
                key = directionCurrent.value,
                margin = (marginRemote.dp * 2) * 1.5f,
                onClick = { key ->
                    if(directionCurrent.value == RemoteKey.TRACKPAD) {
                        // The touch-pad event is logged only while the pad is in trackpad mode,
                        // and before the connection check, so presses made while disconnected are
                        // logged too.
                        AnalyticsLogger.logEvent(AnalyticsEvent("touch_pad_use", null))
                    }
                    limitAdViewModel.postAction(LimitAdAction.RemotePressed)
                    AppUtil.vibration(vibrator)
                    
                    directionConnect(navController, uiFireTVState.value.isConnected, onConnected = {
                        if (limitRemote.value) {
                            // When the remote limit is reached, the key is not sent; the
                            // subscription screen is opened with a SubscriptionArg("remote",
                            // "limit") serialized to JSON and appended to the route as the
                            // parametersArg query value.
                            val screen = ScreenName.SubscriptionScreen
                            val parametersArg = SubscriptionArg("remote", "limit")
                            val encoded = Json.encodeToString(SubscriptionArg.serializer(), parametersArg)
                            val destination = "${screen.route}?parametersArg=$encoded"
                            // Timber.tag sets the tag for the next log call only, which is the
                            // destination logged on the following line.
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(destination)
                            navController.navigate(destination, null, null)
                        } else {
                            // The press is counted against the usage limit before the command is
                            // posted, so the count grows once per key sent.
                            limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                            viewModel.postAction(FireTVAction.ActionCommand(key))
                        }
                    })
                },
                isPremium = isPremium,
                navController = navController
            )

            // Spacer
            Spacer(modifier = Modifier.height(paddingRemote.dp * 2))

            // Bottom section with playback controls
            ViewBottomFireTV(
                onClick = { key ->
                    limitAdViewModel.postAction(LimitAdAction.RemotePressed)
                    AppUtil.vibration(vibrator)
                    
                    directionConnect(navController, uiFireTVState.value.isConnected, onConnected = {
                        if (limitRemote.value) {
                            // Same limit path as the direction pad: a reached limit opens the
                            // subscription screen with the same "remote"/"limit" argument instead
                            // of sending the playback or navigation key.
                            val screen = ScreenName.SubscriptionScreen
                            val parametersArg = SubscriptionArg("remote", "limit")
                            val encoded = Json.encodeToString(SubscriptionArg.serializer(), parametersArg)
                            val destination = "${screen.route}?parametersArg=$encoded"
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(destination)
                            navController.navigate(destination, null, null)
                        } else {
                            // As with the pad, the usage count is posted first and then the key is
                            // sent as an ActionCommand.
                            limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                            viewModel.postAction(FireTVAction.ActionCommand(key))
                        }
                    })
                }
            )
        }
    }
}

/**
 * Emits two rows of three buttons and a spacer with no wrapping layout, so they stack inside the
 * caller's Column; each button's width is the first value from getWidthHeight3FireTV, and its
 * height follows from the aspect ratio ratioFireTV2.
 */
@Composable
private fun ViewBottomFireTV(onClick: (RemoteKey) -> Unit) {
    val screenWidth = screenWidth
    val width = getWidthHeight3FireTV(screenWidth).first

    // Row with prev, play, next buttons
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leftmost box is padded only on its end side, while the middle and right boxes get
        // 8.dp on both sides, so the row stays centered with gaps between buttons.
        Box(modifier = Modifier
            .padding(end = 8.dp)
            .width(width)) {
            ButtonRoku(RemoteKey.PREVIOUS, modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratioFireTV2), onClick = onClick)
        }
        Box(modifier = Modifier
            .padding(horizontal = 8.dp)
            .width(width)) {
            ButtonRoku(RemoteKey.PLAY, modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratioFireTV2), onClick = onClick)
        }
        Box(modifier = Modifier
            .padding(horizontal = 8.dp)
            .width(width)) {
            ButtonRoku(RemoteKey.NEXT, modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratioFireTV2), onClick = onClick)
        }
    }

    // Spacer
    Spacer(modifier = Modifier.height(paddingRemote.dp * 2))

    // Second row: BACK, HOME and E_MANUAL, laid out with the same widths, ratio and padding as the
    // first row.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .padding(end = 8.dp)
            .width(width)) {
            ButtonRoku(RemoteKey.BACK, modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratioFireTV2), onClick = onClick)
        }
        Box(modifier = Modifier
            .padding(horizontal = 8.dp)
            .width(width)) {
            ButtonRoku(RemoteKey.HOME, modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratioFireTV2), onClick = onClick)
        }
        Box(modifier = Modifier
            .padding(horizontal = 8.dp)
            .width(width)) {
            ButtonRoku(RemoteKey.E_MANUAL, modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratioFireTV2), onClick = onClick)
        }
    }
}

/**
 * The top row takes its sizes from getWidthHeight2FireTV: the first value is the width of the
 * keyboard and search buttons, and the second is the width of the toggle box.
 */
@Composable
private fun ViewTopFireTV(
    onClick: (RemoteKey) -> Unit,
    isPremium: Boolean = false
) {
    val screenWidth = screenWidth
    val (width, height) = getWidthHeight2FireTV(screenWidth)

    val density = LocalDensity.current
    // Dp divided by a Float gives a Dp; for example, a width of 100.dp with a ratio of 2 gives a
    // height of 50.dp, shared by all three controls in the row.
    val viewHeightVirtual = width / ratioFireTV2

    // Row with control buttons
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .padding(end = 8.dp)
                .width(width)
        ) {
            // Only the keyboard and search buttons receive isPremium; the trackpad toggle is drawn
            // without it.
            ButtonRoku(RemoteKey.KEYBOARD, modifier = Modifier
                .fillMaxWidth()
                .height(viewHeightVirtual), onClick = onClick, isPremium = isPremium)
        }
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .width(width)
        ) {
            ButtonRoku(RemoteKey.SEARCH, modifier = Modifier
                .fillMaxWidth()
                .height(viewHeightVirtual), onClick = onClick, isPremium = isPremium)
        }

        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .width(height)
        ) {
            // The toggle calls onClick with DIRECTION or TRACKPAD rather than changing state
            // itself, so the switch goes through the same vibration, ad count and connection check
            // as every other top-row key.
            ButtonTrackpadToggle(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(viewHeightVirtual),
                onDirection = { onClick(RemoteKey.DIRECTION) },
                onTrackpad = { onClick(RemoteKey.TRACKPAD) },
            )
        }
    }
}
