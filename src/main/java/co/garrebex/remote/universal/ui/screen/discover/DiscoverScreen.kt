/*
 * Shows the device discovery screen. It reads DiscoverViewModel's view state and the premium state
 * from AppPremiumManager, copies view-state flags into local dialog and bottom-sheet states
 * through keyed LaunchedEffects, and turns user taps into DiscoverAction posts. A tapped device
 * either starts a connection, asks to replace the connected device, or offers to disconnect it.
 * When a connection succeeds after such a tap, the screen stops discovery, pops itself and, for
 * non-premium users, opens the subscription route. When Wi-Fi is reported disconnected, a Wi-Fi
 * prompt replaces the scan animation and device list.
 */
package co.garrebex.remote.universal.ui.screen.discover

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.screen.discover.dialog.DialogAllow
import co.garrebex.remote.universal.ui.screen.discover.dialog.DialogDisconnectConfirm
import co.garrebex.remote.universal.ui.screen.discover.dialog.DialogError
import co.garrebex.remote.universal.ui.screen.discover.dialog.DisconnectBottomSheet
import co.garrebex.remote.universal.ui.screen.discover.dialog.VerifyCodeBottomSheet
import co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog.DeviceNotSupportDialog
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.ui.theme.Color45FF
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.Color40E
import co.garrebex.remote.universal.ui.theme.ColorA34
import co.garrebex.remote.universal.ui.theme.Color623
import co.garrebex.remote.universal.ui.theme.ColorC4A
import co.garrebex.remote.universal.widget.clickableSingle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Hosts the discovery UI and all its overlays. Each overlay's visibility comes from a local
 * MutableState or sheet state, set by the effects below or by callbacks, so dialogs can close
 * themselves by writing to the state they are given. Model state flows in only through viewState;
 * every user decision goes back out through model.postAction.
 */
@Composable
fun DiscoverScreen(navController: NavController, model: DiscoverViewModel = hiltViewModel(key = "DisCoverScreen"), manager: AppPremiumManager= hiltViewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val viewState by model.viewState.collectAsStateWithLifecycle()
    val entry by navController.currentBackStackEntryAsState()
    val state by manager.storekitStateFlow.collectAsStateWithLifecycle()
    // The remember key is the premium value itself, so the cached Boolean is recomputed whenever
    // premium status changes and always matches the current state.
    val isPremium = remember(state.isPremium()) {
        state.isPremium()
    }

    // stringResource is composable, so the toast text is resolved here during composition; the
    // LaunchedEffect below cannot call it.
    val connectFail = stringResource(id = R.string.connect_fail)

    val dialogConnectConfirm = remember {
        mutableStateOf(false)
    }

    // The holder is recreated whenever viewState.listDevices changes, and the resume observer
    // below also writes into it. The UI reads listDevices.value, never viewState.listDevices
    // directly.
    var listDevices = remember(viewState.listDevices) {
        mutableStateOf(viewState.listDevices)
    }

    // Starts false and becomes true only when the user taps a device. This keeps a connection that
    // is already successful when the screen opens from closing the screen right away.
    var hidePopup by remember {
        mutableStateOf(false)
    }
    val isShowAllowSamSungDialog = remember {
        mutableStateOf(false)
    }
    val isShowErrorDialog = remember {
        mutableStateOf(false)
    }

    val modalSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val disconnectModalSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val deviceSelect = remember {
        mutableStateOf<Device?>(null)
    }

    // The error dialog reads a local copy so it can close itself by setting the state to false,
    // while the model's flag remains the source for reopening it.
    LaunchedEffect(viewState.isErrorDialog) {
        isShowErrorDialog.value = viewState.isErrorDialog
    }

    // This effect and the next one open the same allow dialog. They only ever set the flag to
    // true; clearing it is left to the dialog and to ActionDismissDialog.
    LaunchedEffect(viewState.isAllowRequireFireTV) {
        if (viewState.isAllowRequireFireTV) {
            isShowAllowSamSungDialog.value = true
        }
    }

    LaunchedEffect(viewState.isAllowRequireSamSung) {
        if (viewState.isAllowRequireSamSung) {
            isShowAllowSamSungDialog.value = true
        }
    }

    // The pairing sheet opens only while pairing is required and no device is connected yet; every
    // other combination hides it. Because the effect is keyed on isPairRequire alone,
    // deviceCurrent is read only when that flag changes.
    LaunchedEffect(viewState.isPairRequire) {
        if (viewState.isPairRequire && viewState.deviceCurrent == null) {
            scope.launch {
                modalSheetState.show()
            }
        } else {
            scope.launch {
                modalSheetState.hide()
            }
        }
    }

    val showDialogNotSupport = remember {
        mutableStateOf(false)
    }

    LaunchedEffect(viewState.isShowDialogSupport) {
        showDialogNotSupport.value = viewState.isShowDialogSupport
    }

    // This reruns only when isConnectSuccess changes, so hidePopup is read at that moment.
    // Discovery is stopped before the pop so scanning does not continue after the screen leaves.
    LaunchedEffect(viewState.isConnectSuccess) {
        if (viewState.isConnectSuccess && hidePopup) {
            model.postAction(DiscoverAction.StopDiscover)
            navController.cusPopStack(ScreenName.DiscoverScreen)
            if (!isPremium){
                // SubscriptionArg is serialized to JSON and appended as the parametersArg query
                // value of the subscription route. The same route is built in the confirm dialog's
                // decline path.
                val parametersArg = Json.encodeToString(SubscriptionArg("remote", "connect_tv"))
                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + parametersArg
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                navController.navigate(route)
            }
        }
    }

    // A failed connection closes the pairing sheet only if it is showing, then shows a short toast
    // with the preloaded text.
    LaunchedEffect(viewState.connectFail) {
        if (viewState.connectFail) {
            if (modalSheetState.isVisible) {
                scope.launch(Dispatchers.IO) {
                    modalSheetState.hide()
                }
            }
            Toast.makeText(context, connectFail, Toast.LENGTH_SHORT).show()
        }

    }

    // Holds the type of the last device connected directly, starting at DeviceType.ALL. It feeds
    // both the verify sheet's layout and the pair-code action. The disconnect-and-connect path
    // does not update it.
    val verifyCodeDeviceType = remember {
        mutableStateOf(DeviceType.ALL)
    }

    // Keyed on the back stack entry, so the observer moves to each new entry's lifecycle. The
    // dispose step removes it, which keeps it from staying attached to an old lifecycle.
    DisposableEffect(entry) {
        // Refresh the shown device list whenever the screen comes back to the foreground
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                listDevices.value = viewState.listDevices
            }
        }
        entry?.lifecycle?.addObserver(observer)
        onDispose {
            entry?.lifecycle?.removeObserver(observer)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color40E, ColorA34, Color623)
                )
            ), contentAlignment = Alignment.TopCenter
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "ic_check",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(20.dp)
                .size(28.dp)
                .clickableSingle {
                    // Discovery is stopped and the pending verify code is cleared before the
                    // screen is popped, so nothing from this session is left in the model.
                    model.postAction(DiscoverAction.StopDiscover)
                    model.postAction(DiscoverAction.ClearVerifyCode)
                    navController.cusPopStack(ScreenName.DiscoverScreen)
                },
            tint = ColorWhite
        )

        // A disconnected Wi-Fi state replaces the whole scan area; the close icon stays above
        // either view.
        if (viewState.isWifiDisconnect) {
            ConnectWifi(context, isPremium)
        } else {
            ScanDevice(
                listDevices.value,
                viewState.deviceCurrent,
                onConnectDevice = {
                    // Tapping the connected device (same id, or same non-empty address) offers to disconnect
                    if (viewState.deviceCurrent?.id != it.id && (viewState.deviceCurrent?.address != it.address || viewState.deviceCurrent?.address.isNullOrEmpty())) {
                        // With a device already connected, the tapped one is stored and a confirm
                        // dialog is shown instead of connecting at once. With none connected, the
                        // connection starts immediately.
                        if (viewState.deviceCurrent != null) {
                            deviceSelect.value = it
                            dialogConnectConfirm.value = true
                            hidePopup = true
                        } else {
                            verifyCodeDeviceType.value = it.deviceType
                            model.postAction(DiscoverAction.ActionConnectDevice(it))
                            hidePopup = true
                        }
                    } else {
                        scope.launch(Dispatchers.IO) {
                            disconnectModalSheetState.show()
                        }

                    }

                },
                isPremium = isPremium
            )
        }
    }


    if (isShowAllowSamSungDialog.value) {
        DialogAllow(showDialog = isShowAllowSamSungDialog, onGotIt = {
            model.postAction(DiscoverAction.ActionDismissDialog)
        })
    }

    if (isShowErrorDialog.value) {
        // Closing the error dialog also hides the pairing sheet if it is visible, then tells the
        // model through PaidCodeErrorAction.
        DialogError(textError = viewState.errorMess, showDialog = isShowErrorDialog, onClose = {
            if (modalSheetState.isVisible) {
                scope.launch(Dispatchers.IO) {
                    modalSheetState.hide()
                }
            }
            model.postAction(DiscoverAction.PaidCodeErrorAction)
        })
    }

    // This sheet is always composed; modalSheetState alone decides whether it shows. The entered
    // code is sent together with the device type recorded at tap time.
    VerifyCodeBottomSheet(
        verifyCodeLength = viewState.verifyCodeLength,
        modalBottomSheetState = modalSheetState,
        onVerifyCode = {
            model.postAction(
                DiscoverAction.ActionSendPairCode(
                    it,
                    verifyCodeDeviceType.value
                )
            )
        },
        onClose = {
            model.postAction(DiscoverAction.ActionSendPairCode(null))
        },
        verifyCodeDeviceType.value
    )


    // The Boolean is the user's choice. True posts the disconnect before hiding the sheet; false
    // only hides it.
    DisconnectBottomSheet(disconnectModalSheetState) {
        if (it) {
            model.postAction(DiscoverAction.ActionDisconnectDevice)
            scope.launch {
                disconnectModalSheetState.hide()
            }
        } else {
            scope.launch {
                disconnectModalSheetState.hide()
            }
        }
    }

    // Always composed; whether it shows depends only on showDialogNotSupport, which mirrors
    // viewState.isShowDialogSupport.
    DeviceNotSupportDialog(
        showDialog = showDialogNotSupport,
        onClose = {
            model.postAction(DiscoverAction.CloseDialog)
        })

    if (dialogConnectConfirm.value) {
        // Accepting disconnects the current device and connects the one stored in deviceSelect, if
        // any. Declining sends non-premium users to the subscription route; premium users simply
        // see the dialog close.
        DialogDisconnectConfirm(showDialog = dialogConnectConfirm, onConnect = {
            if (it) {
                deviceSelect.value?.let {
                    model.postAction(DiscoverAction.DisconnectAndConnectDevice(it))
                }
            } else {
                if (!isPremium){
                    val parametersArg = Json.encodeToString(SubscriptionArg("remote", "connect_tv"))
                    val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + parametersArg
                    Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                    navController.navigate(route)
                }
            }
        })
    }
}

/**
 * Shown when Wi-Fi is disconnected. Its button opens the system Wi-Fi settings screen through an
 * ACTION_WIFI_SETTINGS intent started from the given context.
 */
@Composable
private fun ConnectWifi(context: Context, isPremium: Boolean) {
    Column(
        modifier = Modifier.padding(top = 180.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_discover_wifi),
            contentDescription = null,
            modifier = Modifier
                .width(100.dp)
                .height(80.dp),
            contentScale = ContentScale.Fit
        )

        Text(
            text = stringResource(id = R.string.please_check_your_wifi),
            modifier = Modifier.padding(top = 52.dp, bottom = 10.dp),
            style = AppTextStyle.typography.body1.copy(
                color = ColorWhite,
                fontSize = 19.sp
            )
        )
        Text(
            text = stringResource(id = R.string.your_wifi_is_disconnected),
            modifier = Modifier.padding(bottom = 30.dp),
            style = AppTextStyle.typography.caption.copy(
                color = ColorB9A,
                fontWeight = FontWeight.Normal
            )

        )
        Button(
            onClick = {
                context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            },
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .clip(
                    RoundedCornerShape(12.dp)
                )
                .height(50.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color45FF,
            )
        ) {
            Text(
                text = "", modifier = Modifier
            )
        }

        // The weighted spacer takes the leftover height, keeping the content near the top of the
        // screen.
        Spacer(modifier = Modifier.weight(1f, fill = true))
    }
}

/**
 * Shows the device name and a status line. The status reads "connected" only when the device's
 * address equals the current device's address; ids are not compared here, unlike the tap logic in
 * DiscoverScreen.
 */
@Composable
private fun InfoDevice(item: Device, deviceConnectedCurrent: Device?) {
    Column(
        modifier = Modifier
    ) {
        Text(
            text = item.name,
            modifier = Modifier,
            style = AppTextStyle.typography.body1.copy(
                color = ColorWhite,
                fontSize = 16.sp,
                lineHeight = 19.sp
            ),
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = if (deviceConnectedCurrent?.address == item.address) stringResource(id = R.string.lb_connected) else stringResource(
                id = R.string.lb_disconnect
            ),
            modifier = Modifier.padding(top = 4.dp),
            style = AppTextStyle.typography.body1.copy(
                color = ColorB9A,
                fontSize = 12.sp
            )
        )
    }
}

/**
 * One tappable row for a device. The whole row passes the device to onConnectDevice, which decides
 * whether to connect, confirm a replacement or disconnect.
 */
@Composable
internal fun ItemDevice(
    item: Device,
    deviceConnectedCurrent: Device?,
    onConnectDevice: (Device) -> Unit
) {
    Box(
        modifier = Modifier
            .clickableSingle { onConnectDevice(item) }
            .padding(vertical = 6.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(
                shape = RectangleShape, color = ColorC4A.copy(alpha = 0.2f)
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // When the manufacturer is blank (empty or only whitespace), the device type's string
            // is used to pick the logo instead.
            val deviceType = item.manufacturer.ifBlank {
                item.deviceType.type
            }
            Image(
                painter = painterResource(id = getLogo(deviceType)),
                contentDescription = item.name,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .height(40.dp)
                    .width(64.dp),
                contentScale = ContentScale.Fit
            )

            InfoDevice(item, deviceConnectedCurrent)
        }
    }
}

@Composable
private fun DeviceConnected(device: Device) {
    Text(
        text = stringResource(R.string.is_connected, device.name),
        modifier = Modifier.fillMaxWidth(1f),
        style = AppTextStyle.typography.body1.copy(
            color = Color7FF,
            fontSize = 14.sp
        ),
        textAlign = TextAlign.Center
    )
}

@Composable
private fun ViewTextSearch() {
    Text(
        text = stringResource(R.string.searching_for_devices),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        style = AppTextStyle.typography.body1.copy(
            color = ColorWhite,
            fontSize = 20.sp
        ),
        textAlign = TextAlign.Center
    )
    Text(
        text = stringResource(R.string.make_sure_connect_same_wifi),
        modifier = Modifier.fillMaxWidth(),
        style = AppTextStyle.typography.caption.copy(
            color = ColorB9A,
            fontSize = 14.sp
        ),
        textAlign = TextAlign.Center
    )
}


/**
 * Lays out the scan animation, a header that depends on whether a device is connected, and the
 * device list. The list takes all remaining height, or a spacer takes it when the list is empty.
 */
@Composable
private fun ScanDevice(
    list: List<Device>,
    device: Device?,
    onConnectDevice: (Device) -> Unit,
    isPremium: Boolean
) {

    var isSmall by remember {
        mutableStateOf(false)
    }
    // The value moves from 16.dp to 150.dp over 400 ms when isSmall turns true. Since isSmall
    // never turns back to false, this happens at most once while the composable stays in the
    // composition.
    val spacerHeight by animateDpAsState(
        targetValue = if (isSmall) 150.dp else 16.dp,
        animationSpec = tween(durationMillis = 400),
        label = ""
    )

    // Reruns for each new list, but only flips isSmall to true. A list that later becomes empty
    // does not grow the animation back.
    LaunchedEffect(key1 = list) {
        if (!isSmall && list.isNotEmpty()) {
            isSmall = true
        }
    }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.scan_device))
    val progress by animateLottieCompositionAsState(
        composition,
        iterations = LottieConstants.IterateForever
    )

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The scan animation shrinks horizontally once devices are found
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .padding(horizontal = spacerHeight, vertical = 16.dp)
                .aspectRatio(1f),
            contentAlignment = Alignment.Center
        ) {
            LottieAnimation(
                composition,
                progress,
                modifier = Modifier.fillMaxSize()
            )
        }

        // With no device connected, the searching prompt is shown. Otherwise the screen names the
        // connected device and invites the user to choose another.
        if (device == null) {
            ViewTextSearch()
            Spacer(Modifier.height(16.dp))
        } else {
            DeviceConnected(device)
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.choose_another_device),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, bottom = 16.dp),
                style = AppTextStyle.typography.body1.copy(
                    color = ColorB9A,
                    fontSize = 16.sp
                )
            )
        }

        if (list.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .weight(1f, fill = true),
            ) {
                // Items are keyed by their index, so item identity follows position in the list
                // rather than the device itself.
                items(list.size, key = { it }) {
                    ScanDeviceItem(it, list, device, onConnectDevice)
                }
            }
        } else {
            Spacer(modifier = Modifier.weight(1f, fill = true))

        }
    }
}

/**
 * Uppercases the input and compares it with uppercased DeviceType strings, which makes the match
 * case-insensitive. Kotlin's uppercase() does not depend on the locale. One extra literal name
 * maps to the same icon as DeviceType.FIRETV, and any unmatched name, including an empty one, gets
 * the default TV icon.
 */
private fun getLogo(manufacturer: String): Int {
    val name = manufacturer.uppercase()
    return when {
        name == DeviceType.SAMSUNG.type.uppercase() -> R.drawable.ic_samsung
        name == DeviceType.FIRETV.type.uppercase() -> R.drawable.ic_fire_tv
        name == "AMAZON" -> R.drawable.ic_fire_tv
        name == DeviceType.LG.type.uppercase() -> R.drawable.ic_lg
        name == DeviceType.ROKU.type.uppercase() -> R.drawable.ic_roku
        name == DeviceType.VIZIO.type.uppercase() -> R.drawable.ic_vizio
        name == DeviceType.SONY.type.uppercase() -> R.drawable.ic_sony
        else -> R.drawable.ic_tv_default
    }
}
