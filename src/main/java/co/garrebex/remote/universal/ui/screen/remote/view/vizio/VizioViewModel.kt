/*
 * Links the connect use case to the Vizio remote screen. At creation it watches device-connection
 * emissions on the IO dispatcher and turns each one into an UpdateConnected event, which sets
 * isConnected in state. Actions go the other way, with non-null commands passed to the use case.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio

import androidx.lifecycle.viewModelScope

import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VizioViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase
) : BaseViewModel<VizioState, VizioEvent, VizioAction>() {
    init {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest drops work on an older emission once a newer one comes; a null device
            // means nothing is connected.
            connectSDKUseCase.deviceConnected().collectLatest { device ->
                if (device != null) {
                    postEvent(VizioEvent.UpdateConnected(true))
                } else {
                    postEvent(VizioEvent.UpdateConnected(false))
                }
            }
        }
    }

    override fun initState(): VizioState {
        return VizioState()
    }

    override fun onEventTriggered(event: VizioEvent) {
        when (event) {
            is VizioEvent.UpdateConnected -> {
                // copy leaves isLoading unchanged.
                setState(viewState.value.copy(isConnected = event.isConnected))
            }
        }
    }

    override fun processAction(action: VizioAction) {
        when (action) {
            is VizioAction.ActionCommand -> {
                // A null command is ignored.
                action.command?.let {
                    connectSDKUseCase.postCommand(it)
                }
            }
        }
    }
}
