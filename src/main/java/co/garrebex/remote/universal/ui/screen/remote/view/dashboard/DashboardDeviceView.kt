/*
 * Builds the dashboard's grid of saved TV remotes, along with the dialogs and the pairing sheet
 * around it. DashboardDeviceView reads view state from a dashboard view model and a discover view
 * model. Keyed LaunchedEffects turn discover flags into local dialog and sheet visibility, and the
 * grid items come from DashboardGridContent. Each ItemRemote tile either starts discovery (no
 * history) or pairs with a saved device, and its corner icon opens ActionDevice, whose edit choice
 * opens EditDevice. Dialog visibility lives in MutableState<Boolean> values passed down, so each
 * dialog closes itself by writing false, and entered pairing codes go back to DiscoverViewModel as
 * ActionSendPairCode.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.ui.composables.HSpacing
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.discover.DiscoverAction
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel
import co.garrebex.remote.universal.ui.screen.discover.dialog.DialogAllow
import co.garrebex.remote.universal.ui.screen.discover.dialog.DialogError
import co.garrebex.remote.universal.ui.screen.discover.dialog.VerifyCodeBottomSheet
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color4F0
import co.garrebex.remote.universal.ui.theme.Color235
import co.garrebex.remote.universal.ui.theme.Color464
import co.garrebex.remote.universal.ui.theme.Color516
import co.garrebex.remote.universal.ui.theme.Color585
import co.garrebex.remote.universal.ui.theme.Color86B
import co.garrebex.remote.universal.ui.theme.Color999
import co.garrebex.remote.universal.ui.theme.ColorA31
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorC1E
import co.garrebex.remote.universal.ui.theme.ColorC4C
import co.garrebex.remote.universal.ui.theme.ColorE2E
import co.garrebex.remote.universal.ui.theme.ColorEF3
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Custom action device dialog
@Composable
fun ActionDevice(
    showActionDevice: MutableState<Boolean>,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // The rounded shape is used only by the background; nothing below is composed while
    // showActionDevice is false.
    val shape = RoundedCornerShape(16.dp)
    if (showActionDevice.value) {
        // Tapping outside or pressing back writes false into the caller's state, which removes the
        // Dialog on the next recomposition.
        Dialog(
            onDismissRequest = {
                showActionDevice.value = false
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = ColorC1D, shape = shape)
                    .padding(all = 16.dp)
                    .wrapContentSize(Alignment.TopStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The whole full-width row is the tap target. The dialog does not close itself
                // here, so onEdit has to reset showActionDevice, as ItemRemote does.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableSingle { onEdit() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_edit),
                        contentDescription = "Edit",
                        tint = ColorWhite,
                    )
                    HSpacing(12.dp)
                    // The explicit color argument takes precedence over the color in the copied
                    // style, so this label draws in ColorWhite.
                    Text(
                        text = stringResource(R.string.edit),
                        color = ColorWhite,
                        style = AppTextStyle.typography.h3.copy(color = Color4F0, fontSize = 16.sp)
                    )
                }

                VSpacing(24.dp)

                // The delete row mirrors the edit row: it calls onDelete and leaves closing the
                // dialog to the caller.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableSingle { onDelete() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_delete),
                        contentDescription = "Delete",
                        tint = ColorWhite,
                    )
                    HSpacing(12.dp)
                    Text(
                        text = stringResource(R.string.delete),
                        color = ColorWhite,
                        style = AppTextStyle.typography.h3.copy(color = Color4F0, fontSize = 16.sp)
                    )
                }
            }
        }
    }
}

/**
 * The opt-in is required by the Material ModalBottomSheet state API used below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DashboardDeviceView(
    navController: NavController,
    isPremium: Boolean,
    dashboardDeviceViewModel: DashboardDeviceViewModel = hiltViewModel(),
    discoverViewModel: DiscoverViewModel = hiltViewModel(),
    onContinuesDevice: () -> Unit,
) {
    // Collection follows the lifecycle, so state updates stop while the screen is below STARTED
    // and resume after.
    val state = dashboardDeviceViewModel.viewState.collectAsStateWithLifecycle()
    val discoverState = discoverViewModel.viewState.collectAsStateWithLifecycle()
    // Keyed on listDevices, so this local copy is rebuilt each time the discover state publishes a
    // new list. Anything written into it in between lasts only until that next change.
    val listDevice = remember(discoverState.value.listDevices) { mutableStateOf(discoverState.value.listDevices) }
    val showDialog = remember { mutableStateOf(false) }
    // This is a local copy of the error flag, so DialogError can close itself without changing the
    // view model state.
    val isShowErrorDialog = remember { mutableStateOf(false) }

    val isErrorDialog = discoverState.value.isErrorDialog
    // Restarts only when isErrorDialog changes. If the flag stays true after the user closes the
    // dialog, it will not reopen until the flag goes false and back to true.
    LaunchedEffect(isErrorDialog) {
        isShowErrorDialog.value = discoverState.value.isErrorDialog
    }

    val isAllowRequireFireTV = discoverState.value.isAllowRequireFireTV
    // Only ever sets the shared flag to true; hiding is left to DialogAllow, which receives the
    // same state.
    LaunchedEffect(isAllowRequireFireTV) {
        if (discoverState.value.isAllowRequireFireTV) {
            showDialog.value = true
        }
    }

    val isAllowRequireSamSung = discoverState.value.isAllowRequireSamSung
    // The Samsung permission prompt drives the same showDialog, so both device kinds show one
    // DialogAllow.
    LaunchedEffect(isAllowRequireSamSung) {
        if (discoverState.value.isAllowRequireSamSung) {
            showDialog.value = true
        }
    }

    // Starts as DeviceType.ALL. It is passed to DashboardGridContent as a MutableState, and its
    // value at submit time goes with each pairing code and selects the sheet's deviceType.
    val deviceTypeShowingVerifyCode = remember { mutableStateOf(DeviceType.ALL) }

    // The sheet starts hidden, and skipHalfExpanded makes it move straight between hidden and
    // fully expanded.
    val modalState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    // Runs each time deviceCurrent changes. A non-null device stops discovery, and a null one does
    // nothing.
    LaunchedEffect(discoverState.value.deviceCurrent) {
        if (discoverState.value.deviceCurrent != null) {
            discoverViewModel.postAction(DiscoverAction.StopDiscover)
        }
    }

    // Jobs launched from this scope are cancelled when DashboardDeviceView leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // A saved TV that asks for a pairing code opens the verify code sheet, as on the discover screen.
    LaunchedEffect(discoverState.value.isPairRequire) {
        // The sheet opens only when pairing is required and no device is current yet. For example,
        // isPairRequire true with deviceCurrent set falls through to hide.
        // showVerifyCodeSheet(modalState) supplies the coroutine block to run.
        if (discoverState.value.isPairRequire && discoverState.value.deviceCurrent == null) {
            coroutineScope.launch(block = showVerifyCodeSheet(modalState))
        } else {
            // The hide also runs on first composition, when the sheet is already hidden, which is
            // harmless.
            coroutineScope.launch { modalState.hide() }
        }
    }

    BaseView(modifier = Modifier.fillMaxSize(), content = { pd ->
        LazyVerticalGrid(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            columns = GridCells.Fixed(2),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // DashboardGridContent returns a grid-scope block that is invoked immediately with
            // this LazyGridScope to add the items. Two fixed columns share the width, with 16dp
            // gaps both ways.
            DashboardGridContent(
                isPremium, state, navController, listDevice, coroutineScope,
                discoverState, onContinuesDevice, deviceTypeShowingVerifyCode,
                discoverViewModel, dashboardDeviceViewModel
            )(this)
        }
    })


    // DialogAllow gets showDialog so it can close itself. Its callback tells the view model the
    // prompt was dismissed.
    if (showDialog.value) {
        DialogAllow(showDialog) {
            discoverViewModel.postAction(DiscoverAction.ActionDismissDialog)
        }
    }

    if (isShowErrorDialog.value) {
        // errorMess is read on each recomposition, so the dialog shows the message current at that
        // moment.
        DialogError(
            textError = discoverState.value.errorMess,
            showDialog = isShowErrorDialog,
            onClose = {
                if (modalState.isVisible) {
                    // The hide runs in its own coroutine, so PaidCodeErrorAction is posted right
                    // away without waiting for the sheet animation.
                    coroutineScope.launch(Dispatchers.IO) {
                        modalState.hide()
                    }
                }
                discoverViewModel.postAction(DiscoverAction.PaidCodeErrorAction)
            }
        )
    }


    // Always composed and shown or hidden only through modalState. A submitted code is sent with
    // the current device type, while closing sends a null code and leaves the device type to
    // ActionSendPairCode's default.
    VerifyCodeBottomSheet(
        verifyCodeLength = discoverState.value.verifyCodeLength,
        modalBottomSheetState = modalState,
        onVerifyCode = {
            discoverViewModel.postAction(
                DiscoverAction.ActionSendPairCode(
                    it,
                    deviceTypeShowingVerifyCode.value
                )
            )
        },
        onClose = {
            discoverViewModel.postAction(DiscoverAction.ActionSendPairCode(null))
        },
        deviceType = deviceTypeShowingVerifyCode.value
    )
}

/**
 * A rename dialog. The field starts with deviceName, Save passes the field text to onSave and
 * closes, and Cancel or an outside tap closes without saving.
 */
@Composable
fun EditDevice(
    deviceName: String,
    onSave: ((String) -> Unit)? = null,
    showEditDevice: MutableState<Boolean>
) {
    val shape = RoundedCornerShape(16.dp)

    // Declared outside the visibility check and keyed on deviceName, so unsaved edits survive
    // hiding and reopening. For example, typing "Den", cancelling and reopening still shows "Den"
    // unless deviceName changed.
    var text by remember(deviceName) { mutableStateOf(deviceName) }
    val coroutineScope = rememberCoroutineScope()

    val locations = listOf(
        R.string.living_room,
        R.string.bed_room,
        R.string.office
    )

    // Not keyed, so the highlighted chip also persists across openings. It holds the localized
    // label text, and "" means no chip is selected.
    var selectedLocation by remember { mutableStateOf("") }

    // The focus manager and keyboard controller are captured here so the keyboard's Done action
    // can use them.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    if (showEditDevice.value) {
        Dialog(onDismissRequest = {
            showEditDevice.value = false
        }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(color = ColorC1E, shape = shape)
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Top label
                Text(
                    text = stringResource(R.string.name_your_remote),
                    style = AppTextStyle.typography.h2.copy(
                        color = ColorWhite,
                        fontSize = 20.sp
                    )
                )


                // VSpacing is called with no argument, so the gap comes from its default.
                VSpacing()

                // Typing does not clear selectedLocation, so a chip can stay highlighted after the
                // text no longer matches it. The Done key hides the keyboard and clears focus but
                // does not save.
                TextField(value = text, onValueChange = {
                    text = it
                },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = ColorC4C,
                            RoundedCornerShape(8.dp)
                        ),
                    textStyle = AppTextStyle.typography.caption.copy(fontSize = 16.sp),
                    placeholder = {
                        Text(text = stringResource(R.string.name_your_remote))
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = ColorWhite,
                        backgroundColor = ColorTransparent,
                        cursorColor = ColorWhite,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        placeholderColor = ColorC4C,
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        coroutineScope.launch { }
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    })
                )

                VSpacing()

// Location Selection
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The chip weights are 2, 2 and 1, so widths split in that ratio after the two
                    // 8dp gaps. For example, 200dp of free width gives chips of 80dp, 80dp and
                    // 40dp.
                    locations.forEachIndexed { index, location ->
                        val locationN = stringResource(location)
                        // Selection is matched by comparing resolved strings, so it follows the
                        // current locale's labels.
                        val isSelected = selectedLocation == locationN
                        // Clipping comes before clickable so the touch feedback stays inside the
                        // pill. Padding comes last, so it insets only the label.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(if (index == 2) 1f else 2f)
                                .clip(shape = CircleShape)
                                .clickableSingle {
                                    // Tapping a chip replaces the whole name with its label and
                                    // marks that chip as selected.
                                    text = locationN
                                    selectedLocation = locationN
                                }
                                .background(
                                    color = if (isSelected) Color86B else ColorA31,
                                    shape = CircleShape
                                )
                                .border(
                                    width = if (isSelected) 1.dp else 0.dp,
                                    color = if (isSelected) Color585 else ColorTransparent,
                                    shape = CircleShape
                                )
                                .padding(horizontal = 8.dp)
                        ) {
                            Text(
                                text = locationN,
                                modifier = Modifier.align(Alignment.Center),
                                style = AppTextStyle.typography.h2.copy(
                                    fontSize = 12.sp,
                                    color = ColorWhite
                                )
                            )
                        }
                    }
                }

                VSpacing(32.dp)

                // Cancel and Save each take weight 1 around a 24dp spacer, so they get equal
                // widths.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Cancel button
                    Text(
                        text = stringResource(R.string.cancel),
                        style = AppTextStyle.typography.h1.copy(
                            color = ColorEF3,
                            fontSize = 16.sp
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clickableSingle {
                                // Closing here keeps the edited text in remembered state, and
                                // onSave is not called.
                                showEditDevice.value = false
                            }
                    )

                    HSpacing(24.dp)

                    // Save button
                    Box(
                        modifier = Modifier
                            .height(43.dp)
                            .weight(1f)
                            .clip(shape = CircleShape)
                            .clickableSingle {
                                // The text is passed as entered, empty or blank included. With no
                                // onSave given, Save only closes the dialog.
                                onSave?.invoke(text)
                                showEditDevice.value = false
                            }
                            .background(
                                color = ColorEF3,
                                shape = CircleShape
                            )
                    ) {
                        Text(
                            text = stringResource(id = R.string.lb_save),
                            modifier = Modifier.align(Alignment.Center),
                            style = AppTextStyle.typography.h1.copy(
                                fontSize = 16.sp,
                                color = ColorWhite
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one dashboard tile. A null history gives an "add" tile that calls onDiscoverDevice, while
 * a saved device calls onPairDevice and also gets the overflow menu with edit and delete.
 */
@Composable
internal fun ItemRemote(
    history: DeviceHistory?,
    isAvailableDevice: Boolean,
    onPairDevice: ((DeviceHistory) -> Unit)? = null,
    onDiscoverDevice: (() -> Unit)? = null,
    onSave: ((String) -> Unit)? = null,
    onDelete: (() -> Unit)? = null
) {
    val shapes = RoundedCornerShape(16.dp)
    // The border gradient fades from ColorE2E at 39% opacity to fully transparent Color464.
    val borderColor = Brush.linearGradient(
        listOf(
            ColorE2E.copy(alpha = .39f),
            Color464.copy(alpha = .0f)
        )
    )
    val bgColor = Brush.linearGradient(listOf(Color235, Color516))
    // An unavailable device is drawn at half opacity, and its clicks are disabled through the
    // enabled flag below. The 16 / 11.8 ratio makes the height about 0.74 of the width, for
    // example 118dp for a 160dp-wide tile.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (!isAvailableDevice) 0.5f else 1.0f)
            .aspectRatio(16 / 11.8f)
            .clip(shapes)
            .border(1.dp, borderColor, shapes)
            .background(bgColor, shapes)
            .clickableSingle(enabled = isAvailableDevice) {
                // The history captured when the tile was composed decides the action, either
                // discovery or pairing with that device.
                if (history == null) {
                    onDiscoverDevice?.invoke()
                } else {
                    onPairDevice?.invoke(history)
                }
            }
            .padding(16.dp)
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo key: a non-blank manufacturer wins, and a blank or null one falls back to
            // deviceType.type, or "" when that is null too.
            // It is recomputed only when history changes.
            val rs = remember(history) {
                // The add tile always uses the add-remote icon, whatever other data is present.
                if (history == null) R.drawable.ic_add_remote
                else {
                    val lg = history.manufacturer?.let {
                        it.ifBlank { history.deviceType?.type }.orEmpty()
                    } ?: history.deviceType?.type.orEmpty()
                    // For example, manufacturer " " with deviceType type "Roku" passes "Roku"
                    // through, and a null manufacturer with a null deviceType passes "", which
                    // maps to the generic icon.
                    getDashLogo(lg)
                }
            }
            Image(
                painter = painterResource(rs),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )

            VSpacing(8.dp)

            // The label is the add-remote string for the add tile, otherwise deviceName, with null
            // shown as empty. It is limited to one line.
            val lg = if (history == null) stringResource(id = R.string.add_your_tv_remote)
            else history.deviceName ?: ""
            Text(
                text = lg,
                style = AppTextStyle.typography.h2.copy(color = Color999, fontSize = 12.sp, lineHeight = 14.sp),
                maxLines = 1,
            )
        }

        // The overflow icon and both dialogs exist only for saved devices. Their visibility states
        // are remembered per tile.
        history?.let {
            val showActionDevice = remember { mutableStateOf(false) }
            val showEditDevice = remember { mutableStateOf(false) }
            // Aligned TopEnd inside the padded Box, so it sits 16dp in from the tile's corner.
            Icon(
                painter = painterResource(id = R.drawable.ic_diot),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .clickableSingle {
                        showActionDevice.value = true
                    },
                tint = Color999
            )

            // Edit closes the action dialog before opening the edit dialog, so the two are never
            // shown together. Delete closes it before calling onDelete.
            ActionDevice(showActionDevice = showActionDevice, onEdit = {
                showActionDevice.value = false
                showEditDevice.value = true
            }, onDelete = {
                showActionDevice.value = false
                onDelete?.invoke()
            })

            // A null deviceName becomes "", so the rename field starts empty.
            EditDevice(history.deviceName.orEmpty(), onSave, showEditDevice)
        }
    }
}

/**
 * Compares the uppercased input against each uppercased DeviceType.type in order and returns the
 * first match. "AMAZON" also maps to the Fire TV icon, so "Amazon" and "amazon" both match it, and
 * anything else, "" included, gets the generic remote icon.
 */
private fun getDashLogo(manufacturer: String): Int {
    return when (manufacturer.uppercase()) {
        DeviceType.SAMSUNG.type.uppercase() -> R.drawable.ic_dash_samsung
        DeviceType.FIRETV.type.uppercase() -> R.drawable.ic_dash_fire_tv
        "AMAZON" -> R.drawable.ic_dash_fire_tv
        DeviceType.LG.type.uppercase() -> R.drawable.ic_dash_lg
        DeviceType.ROKU.type.uppercase() -> R.drawable.ic_dash_roku
        DeviceType.VIZIO.type.uppercase() -> R.drawable.ic_dash_vizio
        DeviceType.SONY.type.uppercase() -> R.drawable.ic_dash_sony
        else -> R.drawable.ic_dashboard_remote
    }
}
