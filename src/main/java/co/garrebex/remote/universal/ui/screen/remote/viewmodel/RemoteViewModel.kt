/*
 * Links the connection use case to the remote screen's state. At construction, two IO coroutines
 * collect the connected-device and TV-support flows. They turn each value into events, and
 * onEventTriggered folds each event into a copy of RemoteState. User actions go through
 * processAction, which picks a power-off path by device type, sends text, or closes the support
 * dialog.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class RemoteViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase,
    private val sharePreferenceService: SharePreferenceService
) : BaseViewModel<RemoteState, RemoteEvent, RemoteAction>() {
    private var deviceFireTV: Device? = null

    override fun initState(): RemoteState {
        return RemoteState()
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest drops work on an older device once a newer one arrives. Each value
            // posts two events: the device itself, then a connected flag derived from it.
            connectSDKUseCase.deviceConnected().collectLatest { device ->
                postEvent(RemoteEvent.UpdateDeviceConnected(device))
                // A null device means disconnected, so the screen's isConnected becomes false.
                if (device != null) {
                    postEvent(RemoteEvent.UpdateConnected(true))
                } else {
                    postEvent(RemoteEvent.UpdateConnected(false))
                }
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.isTV().collectLatest { isTV ->
                postEvent(RemoteEvent.UpdateDeviceSupport(isTV))
            }
        }
    }


    override fun onEventTriggered(event: RemoteEvent) {
        // Each event copies the current state and replaces just one field, so updates from the two
        // collectors never overwrite each other's fields.
        when (event) {
            is RemoteEvent.UpdateDeviceConnected -> setState(viewState.value.copy(deviceConnected = event.deviceConnected))
            is RemoteEvent.UpdateConnected -> setState(viewState.value.copy(isConnected = event.isConnected))
            is RemoteEvent.UpdateDeviceSupport -> setState(viewState.value.copy(isTV = event.isTV))
            is RemoteEvent.UpdateShowDialogSupport -> setState(viewState.value.copy(isShowDialogSupport = event.isShow))
        }
    }
    override fun processAction(action: RemoteAction) {
        when (action) {
            is RemoteAction.PowerOff -> {
                // On Roku, power-off is sent only when isTV is true. A Roku reported as not a TV
                // shows the support dialog instead.
                if (this.viewState.value.deviceConnected?.deviceType ==  DeviceType.ROKU){
                    if (this.viewState.value.isTV){
                        connectSDKUseCase.powerOff()
                    }else{
                       postEvent(RemoteEvent.UpdateShowDialogSupport(true))
                    }
                }else if (this.viewState.value.deviceConnected?.deviceType ==  DeviceType.SONY){
                    // Sony is turned off with the POWER command instead of powerOff.
                    connectSDKUseCase.postCommand(Command.POWER)
                }
                else{
                    // Any other type, including no connected device, falls back to powerOff.
                    connectSDKUseCase.powerOff()
                }
            }
            is RemoteAction.SendTextAction -> {
                connectSDKUseCase.sendText(Community.SendTextRequest(action.text))
            }
            is RemoteAction.CloseDialog -> {
                // Clearing the flag hides the dialog that the Roku branch opened.
                postEvent(RemoteEvent.UpdateShowDialogSupport(false))
            }
        }
    }
}
