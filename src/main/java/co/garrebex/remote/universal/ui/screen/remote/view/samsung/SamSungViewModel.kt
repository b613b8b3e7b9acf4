/*
 * Links the connection use case to the Samsung screen state. A collector started at construction
 * turns each connected-device emission into an event. The event handler copies that flag into
 * state, and actions pass non-null socket commands to the use case.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung

import androidx.lifecycle.viewModelScope
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SamSungViewModel(private val connectSDKUseCase: ConnectSDKUseCase
) : BaseViewModel<SamSungState, SamSungEvent, SamSungAction>() {

    init {
        // This runs on the IO dispatcher and is cancelled with viewModelScope, so collection lasts
        // as long as the view model.
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.deviceConnected().collectLatest {
                // Any non-null emission counts as connected, and null means disconnected.
                if (it != null) {
                    postEvent(SamSungEvent.UpdateConnected(true))
                } else {
                    postEvent(SamSungEvent.UpdateConnected(false))
                }
            }
        }
    }

    override fun initState(): SamSungState {
        return SamSungState()
    }

    override fun onEventTriggered(event: SamSungEvent) {
        when (event) {
            is SamSungEvent.UpdateConnected -> setState(
                viewState.value.copy(
                    isConnected = event.isConnected
                )
            )
        }
    }

    override fun processAction(action: SamSungAction) {
        when (action) {
            is SamSungAction.ActionCommand -> action.socketCommand?.let {
                connectSDKUseCase.postCommandSocket(it)
            }
        }
    }

}
