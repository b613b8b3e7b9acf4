/*
 * Drives the Sony remote screen. UI actions become commands sent through ConnectSDKUseCase. A
 * background collector turns the use case's connected-device stream into UpdateConnected events,
 * and onEventTriggered copies each event into SonyState.isConnected.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class SonyViewModel(private val connectSDKUseCase: ConnectSDKUseCase) :
    BaseViewModel<SonyState, SonyEvent, SonyAction>() {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // A non-null emission counts as connected and null as disconnected; collectLatest
            // drops work on an older value once a newer one arrives.
            connectSDKUseCase.deviceConnected().collectLatest { connected ->
                if (connected != null) {
                    postEvent(SonyEvent.UpdateConnected(true))
                } else {
                    postEvent(SonyEvent.UpdateConnected(false))
                }
            }
        }
    }

    /**
     * Builds a TVApp that uses the name for both of its first two fields and an empty third.
     */
    private fun openApp(name: String) {
        connectSDKUseCase.openApp(Community.TVApp(name, name, ""))
    }

    override fun initState(): SonyState {
        return SonyState()
    }

    override fun onEventTriggered(event: SonyEvent) {
        when (event) {
            is SonyEvent.UpdateConnected -> setState(
                viewState.value.copy(
                    isConnected = event.isConnected
                )
            )
        }
    }

    override fun processAction(action: SonyAction) {
        when (action) {
            is SonyAction.ActionCommand -> {
                // Keys whose cmd is null send nothing.
                action.key.cmd?.let { connectSDKUseCase.postCommand(it) }
            }
        }
    }
}
