/*
 * Chooses between a brand-specific remote control and a device dashboard based on the connection
 * state that RemoteViewModel exposes, and hosts a shared text-input sheet and an
 * unsupported-device dialog. ViewModel state is collected with collectAsStateWithLifecycle, then
 * copied by LaunchedEffects into local MutableStates (connectedDevice, showDialogNotSupport,
 * isShowBack), and those drive the layout. User actions go back to the ViewModel as RemoteAction
 * values through postAction. Screens that need typing get a callback that opens the bottom sheet
 * through showInputKeyboard, and the text typed there is posted as SendTextAction.
 */
package co.garrebex.remote.universal.ui.screen.remote.view

import analytics.AnalyticsLogger
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceView
import co.garrebex.remote.universal.ui.screen.remote.view.firetv.FireTVScreen
import co.garrebex.remote.universal.ui.screen.remote.view.firetv.InputTextBottomSheet
import co.garrebex.remote.universal.ui.screen.remote.view.lg.LGScreen
import co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuScreen
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog.DeviceNotSupportDialog
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungScreen
import co.garrebex.remote.universal.ui.screen.remote.view.sony.SonyScreen
import co.garrebex.remote.universal.ui.screen.remote.view.vizio.VizioScreen
import co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteAction
import co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.widget.ToolBarRemote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Top-level plain Float values, not Dp, so any layout that uses them has to convert the unit
 * itself.
 */
val marginRemote = 20f
val paddingRemote = 10f

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RemoteScreen(
    navController: NavController,
    viewModel: RemoteViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    // Kept as a State rather than a delegate, so lambdas such as onPowerOff read viewState.value
    // when they run and see the latest state, not the state from when they were created.
    val viewState = viewModel.viewState.collectAsStateWithLifecycle()

    val storekitState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // Keyed on the Boolean itself, so isPremium is recomputed only when premium status actually
    // flips, not on every new storekit emission.
    val isPremium = remember(storekitState.isPremium()) { storekitState.isPremium() }

    // Scope bound to this composition, so a pending sheet show() is cancelled if RemoteScreen
    // leaves composition.
    val scope = rememberCoroutineScope()
    val showDialogNotSupport = remember { mutableStateOf(false) }
    // DeviceNotSupportDialog takes the MutableState itself, so the ViewModel flag is copied here
    // whenever it changes; closing posts CloseDialog, so the ViewModel can reset its own flag.
    LaunchedEffect(viewState.value.isShowDialogSupport) {
        showDialogNotSupport.value = viewState.value.isShowDialogSupport
    }
    // Updated by an effect, so it trails deviceConnected by one composition: the first frame after
    // a device change still renders the previous device.
    val connectedDevice: MutableState<Device?> = remember { mutableStateOf(null) }
    LaunchedEffect(viewState.value.deviceConnected) {
        connectedDevice.value = viewState.value.deviceConnected
    }
    // With skipHalfExpanded false, the sheet may also rest half expanded.
    val modalInputTextBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = false
    )
    // Saveable, so the choice between remote and dashboard survives configuration changes until
    // the effect below overwrites it on a device change.
    val isShowBack = rememberSaveable { mutableStateOf(false) }
    // Show the remote once a device connects, fall back to the dashboard when it disconnects
    LaunchedEffect(viewState.value.deviceConnected) {
        // Example: the device goes from null to a TV, so this sets true and the remote appears;
        // the back button then sets false, and because deviceConnected has not changed, this
        // effect does not rerun and the dashboard stays until onContinuesDevice sets it true
        // again.
        if (!isShowBack.value && viewState.value.deviceConnected != null) {
            isShowBack.value = true
        } else if (viewState.value.deviceConnected == null) {
            isShowBack.value = false
        }

    }
    // One root, so the Home pager lays the sheet over the Scaffold, not beside it.
    Box(Modifier.fillMaxSize()) {
    // The toolbar title is the connected device name, or null when no device is held.
    Scaffold(topBar = {
        ToolBarRemote(
            title = connectedDevice.value?.name,
            leaderIcon = R.drawable.ic_off,
            navController = navController,
            onPowerOff = {
                directionConnect(navController, viewState.value.isConnected, {
                    viewModel.postAction(RemoteAction.PowerOff)
                })
            },
            onBack = { isShowBack.value = false },
            isBack = isShowBack.value, isPremium = isPremium
        )
    }, modifier = Modifier.fillMaxSize(), backgroundColor = ColorTransparent) {
        // Both conditions are needed: a device must be held and the user must not have backed out
        // to the dashboard; otherwise the dashboard is shown.
        if (connectedDevice.value != null && isShowBack.value) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // Branches on the held device's type; types not listed fall through to the else
                // branch.
                when (connectedDevice.value?.deviceType) {
                    DeviceType.ROKU -> {
                        // This call sits in an effect keyed on the device, so it fires once per
                        // connection, not on every recomposition of this branch.
                        LaunchedEffect(connectedDevice.value) {
                            AnalyticsLogger.logEvent(
                                "home", "home"
                            )
                        }
                        RokuScreen(
                            navController = navController
                        ) {
                            // Roku takes its keyboard callback as a trailing lambda, not a named
                            // onShowKeyboard parameter.
                            showInputKeyboard(modalInputTextBottom, scope)
                        }
                    }

                    DeviceType.SAMSUNG -> {
                        LaunchedEffect(connectedDevice.value) {
                            AnalyticsLogger.logEvent(
                                "home", "home"
                            )
                        }
                        // Samsung gets no keyboard callback, so the text sheet cannot be opened
                        // from this screen.
                        SamSungScreen(
                            navController = navController
                        )
                    }

                    DeviceType.LG -> {
                        LaunchedEffect(connectedDevice.value) {
                            AnalyticsLogger.logEvent(
                                "home", "home"
                            )
                        }
                        LGScreen(
                            navController = navController,
                            onShowKeyboard = {
                                showInputKeyboard(modalInputTextBottom, scope)
                            }
                        )
                    }

                    DeviceType.FIRETV -> {
                        LaunchedEffect(connectedDevice.value) {
                            AnalyticsLogger.logEvent(
                                "home", "home"
                            )
                        }
                        FireTVScreen(
                            navController = navController,
                            onShowKeyboard = {
                                showInputKeyboard(modalInputTextBottom, scope)
                            }
                        )
                    }

                    DeviceType.VIZIO -> {
                        LaunchedEffect(connectedDevice.value) {
                            AnalyticsLogger.logEvent(
                                "home", "home"
                            )
                        }
                        // Vizio is given a no-op, so its limit dialog callback does nothing here.
                        VizioScreen(navController = navController, onDialogLimit = {})
                    }

                    DeviceType.SONY -> {
                        LaunchedEffect(connectedDevice.value) {
                            AnalyticsLogger.logEvent(
                                "home", "home"
                            )
                        }
                        SonyScreen(
                            navController = navController,
                            onShowKeyboard = {
                                showInputKeyboard(modalInputTextBottom, scope)
                            }
                        )
                    }

                     else -> {
                        // Unlisted device types reuse the FireTV layout and, unlike the named
                        // branches, log no analytics event.
                        FireTVScreen(
                            navController = navController,
                            onShowKeyboard = {
                                showInputKeyboard(modalInputTextBottom, scope)
                            }
                        )
                    }

                }
                // Fixed gap below the brand remote inside the scrolling column.
                VSpacing(36.dp)
                Spacer(modifier = Modifier.weight(1f, true))
            }

        } else {
            // Shown while no device is held or after the user backs out; onContinuesDevice
            // switches back to the remote.
            DashboardDeviceView(
                navController = navController, isPremium = isPremium,
                onContinuesDevice = { isShowBack.value = true }
            )
        }
    }
    // Placed after the Scaffold in the same Box, so the sheet draws above it; each submitted
    // string is posted as SendTextAction.
    InputTextBottomSheet(modalInputTextBottom, {
        viewModel.postAction(RemoteAction.SendTextAction(it))
    }, isPremium, navController)
    // Dismissing posts CloseDialog so the ViewModel can clear isShowDialogSupport, which the
    // effect above then copies back into showDialogNotSupport.
    DeviceNotSupportDialog(showDialogNotSupport) {
        viewModel.postAction(RemoteAction.CloseDialog)
    }
    }
}

/**
 * Opens the text-input sheet without blocking the caller; it can be called from plain click
 * callbacks because the suspend show() runs in the given scope.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun showInputKeyboard(
    modalInputTextBottom: ModalBottomSheetState,
    scope: CoroutineScope
) {
    // Each call launches a new coroutine, so rapid repeated taps queue several show() requests on
    // the same sheet state.
    scope.launch {
        modalInputTextBottom.show()
    }
}
