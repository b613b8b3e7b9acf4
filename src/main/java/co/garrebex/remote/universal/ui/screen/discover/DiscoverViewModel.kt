/*
 * Runs device discovery and connection for the discover screen. On creation it starts discovery
 * and opens one collector per use case flow: Wi-Fi status, found devices, pair requests, allow
 * prompts, the connected device and FIRETV status. Each collector posts DiscoverEvents, and
 * onEventTriggered turns every event into a new DiscoverState by copy. User intents arrive as
 * DiscoverActions in processAction, which picks a connect path by device type, forwards pair codes
 * and stores FIRETV certificates in shared preferences as a JSON list keyed by IP. The FIRETV path
 * needs connectingDevice to be set before the CONNECTED status arrives.
 */
package co.garrebex.remote.universal.ui.screen.discover

import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVCertificate
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.Utils.JsonUtils
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.data.model.MLCertificate
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.json.JSONObject
import timber.log.Timber

/**
 * Same string as the literal id given to the placeholder Device that connect puts at the head of
 * each found-device list.
 */
const val ID_NATIVE_ADS = "ML01"

/**
 * True only when device is non-null and its deviceType equals type; a null device gives null,
 * which never equals type, so the result is false.
 */
fun checkDeviceType(device: Device?, type: DeviceType): Boolean{
    return device?.deviceType == type
}

/**
 * The init block does work at once, so building the view model already starts discovery and the
 * collectors.
 */
class DiscoverViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase,
    val sharePreferenceService: SharePreferenceService,
    private val historyUseCase: DeviceHistoryUseCase
) : BaseViewModel<DiscoverState, DiscoverEvent, DiscoverAction>() {

    override fun initState(): DiscoverState {
        return DiscoverState()
    }

    val TAG = "DiscoverViewModel"

    /**
     * Discovery is requested first, and then connect subscribes to the use case flows.
     */
    init {
        connectSDKUseCase.discover()
        connect()
    }

    /**
     * Each flow gets its own coroutine on Dispatchers.IO inside viewModelScope, so all collectors
     * stop when the view model is cleared. connectionError is registered as a callback instead.
     */
    private fun connect() {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest drops an unfinished handler when a newer Wi-Fi value arrives. On loss
            // of Wi-Fi the flag is raised and the device list is emptied, so stale devices are not
            // offered.
            connectSDKUseCase.wifiConnecting().collectLatest { isConnected ->
                if (isConnected) {
                    postEvent(DiscoverEvent.UpdateWifiDisconnect(false))
                } else {
                    postEvent(DiscoverEvent.UpdateWifiDisconnect(true))
                    postEvent(DiscoverEvent.ClearListDiscover)
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.getDeviceFound().collectLatest { listDevice ->
                if (viewState.value.isWifiDisconnect) {
                    postEvent(DiscoverEvent.UpdateWifiDisconnect(false))
                }
                Timber.tag(TAG).v("listDevies: ${listDevice.joinToString(";")}")
                Timber.tag(TAG).v("list Size: ${viewState.value.listDevices.size}")
                // The types shown as they are. FIRETV is left out here because the filter also
                // checks its manufacturer.
                val supportedDeviceTypes = setOf(
                    DeviceType.LG,
                    DeviceType.SAMSUNG,
                    DeviceType.SONY,
                    DeviceType.CHROMECAST,
                    DeviceType.VIZIO,
                    DeviceType.DIAL,
                    DeviceType.ROKU
                )
                // A FIRETV device passes only if its manufacturer, lowercased, equals the literal,
                // so one that differs only in letter case is kept. Types outside the set, such as
                // ALL, are dropped.
                val filteredDevices = listDevice.filter {
                    (it.manufacturer.lowercase() == "amazon" && it.deviceType == DeviceType.FIRETV) ||
                            it.deviceType in supportedDeviceTypes
                }.toMutableList()

                // Placeholder entry shown first in the list
                filteredDevices.add(
                    0,
                    Device(
                        "ML01",
                        "",
                        DeviceType.ALL,
                        "",
                        "",
                        "",
                        "",
                        JSONObject()
                    )
                )
                // collectLatest cancels this pause if a newer list arrives within 200 ms, so only
                // the last list of a quick burst is posted.
                delay(200)
                // After any discovery emission the posted list holds at least the placeholder.
                postEvent(DiscoverEvent.UpdateDeviceDiscover(filteredDevices))
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // result is the pair code length. Any positive value opens the pairing prompt, and
            // zero or a negative value closes it. For example, 6 sets isPairRequire to true and
            // verifyCodeLength to 6.
            connectSDKUseCase.pairRequire().collectLatest { result ->

                if (result > 0) {
                    postEvent(DiscoverEvent.UpdatePairRequireLG(true))
                } else {
                    postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                }
                // The length is stored even when it is zero. ActionConnectDevice reads it to
                // decide whether LG, VIZIO and SONY go straight to connectDevice.
                postEvent(DiscoverEvent.UpdatePairCodeLength(result))
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // A non-null device means the TV accepted the connection. SAMSUNG, VIZIO and SONY are
            // marked connected here; the deviceConnected collector skips those three types.
            connectSDKUseCase.isAllowConnect().collectLatest { device ->
                postEvent(DiscoverEvent.UpdateIsAllow(device != null))
                if (device?.deviceType == DeviceType.SAMSUNG) {
                    postEvent(DiscoverEvent.UpdateIsAllow(true))
                    postEvent(DiscoverEvent.UpdateDeviceConnectedCurrent(device))
                    postEvent(DiscoverEvent.UpdateConnectSuccess(true))
                } else if (device?.deviceType == DeviceType.VIZIO || device?.deviceType == DeviceType.SONY) {
                    // For VIZIO and SONY the pairing prompt is closed before the device is
                    // recorded.
                    postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                    postEvent(DiscoverEvent.UpdateDeviceConnectedCurrent(device))
                    postEvent(DiscoverEvent.UpdateConnectSuccess(true))
                }
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Every emission, null or not, first dismisses the SAMSUNG and FIRETV allow prompts
            // through ActionDismissDialog.
            connectSDKUseCase.deviceConnected().collectLatest {
                postAction(DiscoverAction.ActionDismissDialog)
                if (it != null) {
                    Timber.tag(TAG).v(it.toString())
                    // The three types already reported by the isAllowConnect collector are skipped
                    // here, so they are not recorded in history twice.
                    if (it.deviceType != DeviceType.SAMSUNG && it.deviceType != DeviceType.VIZIO && it.deviceType != DeviceType.SONY) {
                        postEvent(DiscoverEvent.UpdateConnectSuccess(true))
                        postEvent(DiscoverEvent.UpdateDeviceConnectedCurrent(it))
                    }

                    // The LG pairing prompt closes once its connection is reported.
                    if (it.deviceType == DeviceType.LG) {
                        postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                    }
                } else {
                    // A null device is treated as a disconnect, and both the current device and
                    // the success flag are cleared.
                    postEvent(DiscoverEvent.UpdateDeviceConnectedCurrent(null))
                    postEvent(DiscoverEvent.UpdateConnectSuccess(false))
                }
            }
        }

        // Blank messages are ignored, and a non-blank one opens the error dialog with that text.
        connectSDKUseCase.connectionError {
            if (it.isNotBlank()) {
                postEvent(DiscoverEvent.UpdateConnectError(it, true))
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // This uses collect rather than collectLatest, so a later status does not cancel the
            // CONNECTED handling partway through.
            connectSDKUseCase.stateDeviceFireTV().collect { status ->
                Timber.tag(TAG).e(status.toString())
                // Not cancellable: the same CONNECTED takes the app home and clears this view model,
                // and the TV's media device must still be connected.
                if (status == MLFTVStatus.CONNECTED) withContext(NonCancellable) {
                    // selectedDeviceDiscover is copied from connectingDevice, which
                    // ActionConnectDevice sets for FIRETV. If none was set, the rest of this block
                    // is skipped.
                    withContext(Dispatchers.Main) { setState(
                        viewState.value.copy(
                            selectedDeviceDiscover = viewState.value.connectingDevice
                        )
                    ) }
                    if (viewState.value.selectedDeviceDiscover != null) {
                        // The current device list is passed to getDnlaDeviceFTV. If it returns any
                        // entries, only the first is connected, on the main thread, and a HOME
                        // action is then sent through the FIRETV API.
                        val listDnlaDeviceFireTV =
                            connectSDKUseCase.getDnlaDeviceFTV(viewState.value.listDevices)
                        Timber.tag(TAG).e(listDnlaDeviceFireTV.toString())

                        if (listDnlaDeviceFireTV.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                connectSDKUseCase.connectDevice(
                                    listDnlaDeviceFireTV.first(),
                                    true
                                )
                                connectSDKUseCase.sendActionFireTVAPI(MLFTVAction.HOME())
                            }
                        } else {
                            Timber.tag("DiscoverViewModel").e("listDnlaDeviceFireTV is empty")
                        }
                    }
                } else if (status == MLFTVStatus.PAIRING) {
                    // PAIRING reuses the same pair flag to show the code prompt. The entered code
                    // comes back through ActionSendPairCode with deviceType FIRETV.
                    postEvent(DiscoverEvent.UpdatePairRequireLG(true))
                }
            }
        }
    }

    /**
     * clientToken must be a JSON object with a string field named description; otherwise
     * JSONObject or getString throws inside this coroutine and nothing is saved.
     */
    private fun saveCertificate(ip: String, clientToken: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val oldClientToken = JSONObject(clientToken).getString("description")
            // Only the description value is kept as the token, and the middle argument is a fixed
            // literal.
            val certificate = MLCertificate(ip, "0987654321", oldClientToken)
            // An empty preference means no certificates have been saved yet. Anything else is
            // decoded as a JSON list of MLCertificate.
            val certificateValue = sharePreferenceService.getCertificateFireTV
            val listCertificate: MutableList<MLCertificate> =
                if (certificateValue == "") {
                    mutableListOf()
                } else {
                    JsonUtils.jsonBuilder.decodeFromString<List<MLCertificate>>(
                        certificateValue
                    ).toMutableList()
                }

            // Replace any existing certificate stored for this ip
            listCertificate.removeAll {
                (it.ip == ip)
            }
            listCertificate.add(certificate)
            val listCertificateToJson =
                JsonUtils.jsonBuilder.encodeToString<List<MLCertificate>>(listCertificate)
            // The whole list is written back. For example, two stored entries plus a new IP give
            // three entries, while a repeated IP still gives two.
            sharePreferenceService.setCertificate(
                listCertificateToJson
            )
        }
    }

    /**
     * Each event becomes a state copy that changes only its own fields.
     * UpdateDeviceConnectedCurrent is the only event that also does work outside the state.
     */
    override fun onEventTriggered(event: DiscoverEvent) {
        when (event) {
            is DiscoverEvent.UpdateDeviceDiscover -> {
                Timber.tag(TAG).v("List size: ${event.devices.size}")
                // The state keeps its own copy of the event's list.
                setState(viewState.value.copy(listDevices = event.devices.toMutableList()))
            }

            is DiscoverEvent.UpdateDeviceConnectedCurrent -> {
                // A non-null device is written to history, with its Gson JSON stored as
                // deviceConnect. A null device only clears the state fields.
                event.device?.let {
                    historyUseCase.addOrUpdateDevice(
                        DeviceHistory(
                            deviceName = it.name,
                            ipAddress = it.address,
                            deviceConnect = Gson().toJson(it),
                            deviceType = it.deviceType,
                            manufacturer = it.manufacturer
                        )
                    )
                }
                // Both deviceCurrent and selectedDeviceDiscover are set, so a null device also
                // clears the selection.
                setState(viewState.value.copy(deviceCurrent = event.device, selectedDeviceDiscover = event.device))
            }

            is DiscoverEvent.UpdatePairRequireLG -> {
                // This one flag drives the pairing prompt for LG, VIZIO, SONY and FIRETV.
                setState(viewState.value.copy(isPairRequire = event.isPairRequire))
            }

            is DiscoverEvent.UpdateConnectSuccess -> {
                setState(viewState.value.copy(isConnectSuccess = event.isConnectSuccess))
            }

            is DiscoverEvent.UpdateAllowRequireSamSung -> {
                setState(viewState.value.copy(isAllowRequireSamSung = event.isAllowRequireSamSung))
            }

            is DiscoverEvent.UpdatePairCodeLength -> {
                setState(viewState.value.copy(verifyCodeLength = event.pairCodeLength))
            }

            is DiscoverEvent.UpdateConnectFail -> {
                setState(viewState.value.copy(connectFail = event.connectFail))
            }

            is DiscoverEvent.UpdateAllowRequireFireTV -> {
                setState(viewState.value.copy(isAllowRequireFireTV = event.isAllowRequireFireTV))
            }

            is DiscoverEvent.UpdateWifiDisconnect -> {
                setState(viewState.value.copy(isWifiDisconnect = event.isWifiDisconnect))
            }

            is DiscoverEvent.ClearListDiscover -> {
                // Emptying the list also removes the placeholder until the next discovery
                // emission.
                setState(viewState.value.copy(listDevices = mutableListOf()))
            }

            is DiscoverEvent.UpdateConnectError -> {
                // PaidCodeErrorAction posts an empty message with false, which closes the dialog
                // and clears its text.
                setState(
                    viewState.value.copy(
                        isErrorDialog = event.isErrorDialog,
                        errorMess = event.errorMess
                    )
                )
            }

            is DiscoverEvent.UpdateShowDialogSupport -> {
                setState(viewState.value.copy(isShowDialogSupport = event.isShow))
            }

            is DiscoverEvent.UpdateIsAllow -> {
                setState(viewState.value.copy(isAllow = event.isAllow))
            }
        }
    }

    /**
     * Connection requests branch on device type, and the other actions mostly post events or
     * delegate to the use case.
     */
    override fun processAction(action: DiscoverAction) {
        when (action) {
            is DiscoverAction.ActionConnectDevice -> {
                when (action.device.deviceType) {
                    DeviceType.LG, DeviceType.SAMSUNG, DeviceType.ROKU, DeviceType.VIZIO, DeviceType.SONY -> {
                        if (checkDeviceType(action.device, DeviceType.SAMSUNG)) {
                            postEvent(DiscoverEvent.UpdateAllowRequireSamSung(true))
                        }
                        if (checkDeviceType(action.device, DeviceType.LG) || checkDeviceType(
                                action.device,
                                DeviceType.VIZIO
                            ) || checkDeviceType(action.device, DeviceType.SONY)
                        ) {
                            // A stored pair code length means pairing is already under way. In
                            // that case only the prompt is shown and connectDevice is not called.
                            // For example, length 6 returns here, while length 0 goes on to
                            // connect.
                            if (viewState.value.verifyCodeLength > 0) {
                                postEvent(DiscoverEvent.UpdatePairRequireLG(true))
                                return
                            }
                            postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                        }
                        connectSDKUseCase.connectDevice(action.device)
                    }

                    DeviceType.FIRETV -> {
                        Timber.tag(TAG).v(action.device.toString())
                        // This records the device whose CONNECTED status the stateDeviceFireTV
                        // collector acts on.
                        viewModelScope.launch(Dispatchers.IO) {
                            setState(viewState.value.copy(connectingDevice = action.device))
                        }

                        // The certificate saved for this device's address, if there is one, is
                        // passed on. With no saved list or no matching IP, null is passed.
                        val oldTokenJson = sharePreferenceService.getCertificateFireTV
                        var certificate: MLFireTVCertificate? = null
                        if (oldTokenJson != "") {
                            val mlTokens =
                                JsonUtils.jsonBuilder.decodeFromString<List<MLCertificate>>(
                                    oldTokenJson
                                )
                            certificate = mlTokens.find { it.ip == action.device.address }
                                ?.toMLFireTVCertificate()

                        }
                        connectSDKUseCase.connectFireTVAPI(
                            action.device,
                            certificate
                        )
                    }

                    else -> {
                        // Types outside both branches, such as DIAL or CHROMECAST, get the support
                        // dialog instead of a connection attempt.
                        postEvent(
                            DiscoverEvent.UpdateShowDialogSupport(
                                true
                            )
                        )
                    }
                }
            }

            is DiscoverAction.ActionDisconnectDevice -> {
                connectSDKUseCase.disconnectDevice()
            }

            is DiscoverAction.ActionSendPairCode -> {
                // Null or blank codes are dropped, and nothing is posted.
                if (!action.pairCode.isNullOrBlank() == true) {
                    if (action.deviceType == DeviceType.FIRETV) {
                        // On success the prompt closes and the returned token is handed to
                        // saveCertificate.
                        connectSDKUseCase.verifyCodeFireTVAPI(action.pairCode) { isSuccess, cretificate ->
                            if (isSuccess) {
                                postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                                // The certificate is stored under the address of
                                // connectingDevice. Nothing is saved if no device is
                                // connecting.
                                if (cretificate != null) {
                                    viewState.value.connectingDevice?.let {
                                        saveCertificate(
                                            it.address,
                                            clientToken = cretificate
                                        )
                                    }
                                }
                            } else {
                                Timber.tag("verifyCode failed")
                            }
                        }
                    } else {
                        // Other types send the code and close the prompt straight away, without
                        // waiting for a result.
                        connectSDKUseCase.sendPaidCode(action.pairCode)
                        postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                    }
                }
            }

            is DiscoverAction.ActionDismissDialog -> {
                // Closes both allow prompts. The deviceConnected collector posts this on every
                // emission.
                postEvent(DiscoverEvent.UpdateAllowRequireSamSung(false))
                postEvent(DiscoverEvent.UpdateAllowRequireFireTV(false))
            }

            is DiscoverAction.PaidCodeErrorAction -> {
                // Closes the pairing prompt and clears the error dialog along with its text.
                postEvent(DiscoverEvent.UpdatePairRequireLG(false))
                postEvent(DiscoverEvent.UpdateConnectError("", false))
            }

            is DiscoverAction.SaveCertificate -> {
                saveCertificate(action.ip, action.clientToken)
            }

            is DiscoverAction.CloseDialog -> {
                postEvent(DiscoverEvent.UpdateShowDialogSupport(false))
            }

            is DiscoverAction.DisconnectAndConnectDevice -> {
                // State is reset first, so no device shows as connected while the disconnect and
                // the new connect are posted in that order.
                postEvent(DiscoverEvent.UpdateDeviceConnectedCurrent(null))
                postEvent(DiscoverEvent.UpdateConnectSuccess(false))
                postAction(DiscoverAction.ActionDisconnectDevice)
                postAction(
                    DiscoverAction.ActionConnectDevice(
                        action.deviceConnect
                    )
                )
            }

            is DiscoverAction.ClearVerifyCode -> {
                connectSDKUseCase.clearVerifyCode()
            }

            is DiscoverAction.StopDiscover -> {

            }
        }
    }
}
