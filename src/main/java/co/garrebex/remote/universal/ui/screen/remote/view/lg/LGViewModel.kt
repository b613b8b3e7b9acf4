/*
 * Drives the LG remote screen by watching the use case's connected-device flow, turning each
 * emission into an UpdateConnected event and folding that into LGState. Key presses arrive as
 * actions. A few keys launch webOS apps by id, OK is sent as ENTER, and every other key posts its
 * own command.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg

import androidx.lifecycle.viewModelScope

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class LGViewModel(private val connectSDKUseCase: ConnectSDKUseCase) :
    BaseViewModel<LGState, LGEvent, LGAction>() {

    init {
        // Collects on the IO dispatcher for the view model's lifetime. A null device means
        // disconnected and any non-null device means connected.
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.deviceConnected().collectLatest { device ->
                if (device != null) {
                    postEvent(LGEvent.UpdateConnected(isConnected = true))
                } else {
                    postEvent(LGEvent.UpdateConnected(isConnected = false))
                }
            }
        }
    }

    override fun initState(): LGState {
        return LGState()
    }

    override fun onEventTriggered(event: LGEvent) {
        when (event) {
            is LGEvent.UpdateConnected -> {
                // Copies the current state so other fields are kept, and clears isLoading on every
                // connection update.
                setState(
                    viewState.value.copy(
                        isLoading = false,
                        isConnected = event.isConnected
                    )
                )
            }
        }
    }

    override fun processAction(action: LGAction) {
        when (action) {
            is LGAction.ActionCommand -> {
                val key = action.key
                when (key) {
                    // OK is sent to the TV as ENTER
                    RemoteKey.OK -> {
                        val puttyKey = RemoteKey.ENTER
                        // ENTER's command is posted only if it has one, so nothing is sent when it
                        // is null.
                        puttyKey.cmd?.let { connectSDKUseCase.postCommand(it) }
                    }
                    RemoteKey.LIVE -> openApp("com.webos.app.livetv")
                    RemoteKey.WEB -> openApp("com.webos.app.browser")
                    RemoteKey.KEYBOARD, RemoteKey.SEARCH -> openApp("com.webos.app.voice")
                    RemoteKey.GUIDE -> openApp("com.webos.app.livemenu")
                    RemoteKey.INFO -> openApp("com.webos.app.tvuserguide")
                    RemoteKey.INPUT -> openApp("com.webos.app.inputmgr")
                    RemoteKey.SETTING -> openApp("com.palm.app.settings")
                    else -> {
                        // Any key not matched above posts its own command, and a key whose cmd is
                        // null sends nothing.
                        action.key.cmd?.let { connectSDKUseCase.postCommand(it) }
                    }
                }
            }
        }
    }

    // Launches a webOS app by its id
    private fun openApp(name: String) {
        // Passes the same id as the first two TVApp arguments and an empty string as the third.
        connectSDKUseCase.openApp(
            Community.TVApp(name, name, "")
        )
    }
}
