/*
 * Drives the Roku remote screen. Two IO coroutines started in init collect the use case's TV flag
 * and connected-device flows and post them as RokuEvents. onEventTriggered copies each event into
 * one field of RokuState. processAction forwards key commands to the use case, but holds back
 * power, volume and mute keys when isTV is false and raises the unsupported dialog instead.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Command
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RokuViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase
) : BaseViewModel<RokuState, RokuEvent, RokuAction>() {
    init {
        // collectLatest keeps collecting for the life of viewModelScope, and a new value cancels
        // any handler still running for the previous one.
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.isTV().collectLatest { isTV ->
                postEvent(RokuEvent.UpdateDeviceSupport(isTV))
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Any non-null device counts as connected and null as disconnected, so isConnected
            // follows this flow rather than any connect call.
            connectSDKUseCase.deviceConnected().collectLatest { device ->
                if (device != null) {
                    postEvent(RokuEvent.UpdateConnected(true))
                } else {
                    postEvent(RokuEvent.UpdateConnected(false))
                }
            }
        }
    }

    override fun initState(): RokuState {
        return RokuState()
    }

    override fun onEventTriggered(event: RokuEvent) {
        when (event) {
            is RokuEvent.UpdateConnected -> {
                // Each branch copies only its own field from the current viewState value and
                // leaves the rest, so isLoading is never changed here and keeps its default.
                setState(viewState.value.copy(isConnected = event.isConnected))
            }

            is RokuEvent.UpdateDeviceSupport -> {
                setState(viewState.value.copy(isTV = event.isTV))
            }

            is RokuEvent.UpdateShowDialogSupport -> {
                setState(viewState.value.copy(isShowDialogSupport = event.isShow))
            }
        }
    }

    override fun processAction(action: RokuAction) {
        when (action) {
            is RokuAction.ActionCommand -> {
                // Power and volume commands are only sent to TV devices; otherwise show the unsupported dialog
                if (action.key.cmd in listOf(
                        Command.POWER,
                        Command.VOLUME_UP,
                        Command.VOLUME_DOWN,
                        Command.MUTE
                    )
                ) {
                    // Example: MUTE with isTV false sends nothing and sets isShowDialogSupport to
                    // true, while the same key with isTV true is posted.
                    if (viewState.value.isTV) {
                        // The !! holds because cmd just matched one of the listed commands.
                        connectSDKUseCase.postCommand(action.key.cmd!!)
                    } else {
                        postEvent(RokuEvent.UpdateShowDialogSupport(true))
                    }
                } else {
                    // Keys with a null cmd are ignored.
                    action.key.cmd?.let { connectSDKUseCase.postCommand(it) }
                }
            }

            is RokuAction.CloseDialog -> {
                // Only hides the dialog; no command is sent.
                postEvent(RokuEvent.UpdateShowDialogSupport(false))
            }
        }
    }
}
