/*
 * Turns remote-control key presses into Fire TV actions and mirrors the device connection into
 * screen state. On creation, an IO coroutine collects the use case's connected-device flow and
 * posts an UpdateConnected event, which onEventTriggered applies to the state. processAction first
 * matches a few keys directly (app launches, power, sleep), otherwise maps the key's command, and
 * hands the resulting action to the use case. ShowRoot makes a separate root call on the IO
 * dispatcher.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVActionKey
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Objects
import timber.log.Timber

class FireTVViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase
) : BaseViewModel<FireTVState, FireTVEvent, FireTVAction>() {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels any still-running handling of an earlier emission when a new
            // one arrives; a null device counts as disconnected and any non-null value as
            // connected.
            connectSDKUseCase.deviceConnected().collectLatest {
                if (it != null) {
                    postEvent(FireTVEvent.UpdateConnected(true))
                } else {
                    postEvent(FireTVEvent.UpdateConnected(false))
                }
            }
        }
    }

    private fun sendAction(action: MLFTVAction) {
        // Both callback arguments are ignored, so the action is logged whether or not the send
        // succeeded, and the state is never changed by the result.
        connectSDKUseCase.sendActionFireTVAPI(action) { _: Boolean, _: String? ->
            Timber.tag(javaClass.simpleName)
            Timber.d(Objects.toString(action))
        }
    }

    private fun showRoot() {
        // The call runs on the IO dispatcher and returns nothing that is stored, so ShowRoot
        // leaves the state as it is.
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.rootFireTVAPI()
        }
    }

    override fun initState(): FireTVState {
        return FireTVState()
    }

    override fun onEventTriggered(event: FireTVEvent) {
        when (event) {
            is FireTVEvent.UpdateConnected -> {
                // copy keeps every other field and replaces only isConnected.
                setState(viewState.value.copy(isConnected = event.isConnected))
            }
        }
    }

    override fun processAction(action: FireTVAction) {
        when (action) {
            is FireTVAction.ActionCommand -> {
                // These keys are matched as values before their cmd is consulted; for example,
                // NETFLIX always opens "com.netflix.ninja" whatever its cmd holds.
                when (action.key) {
                    RemoteKey.YOUTUBE -> {
                        sendAction(MLFTVAction.OPEN_APP("com.amazon.firetv.youtube"))
                    }

                    RemoteKey.NETFLIX -> {
                        sendAction(MLFTVAction.OPEN_APP("com.netflix.ninja"))
                    }

                    RemoteKey.HULU -> {
                        sendAction(MLFTVAction.OPEN_APP("com.hulu.plus"))
                    }

                    RemoteKey.SPOTIFY -> {
                        sendAction(MLFTVAction.OPEN_APP("com.spotify.tv.android"))
                    }

                    RemoteKey.ON -> {
                        sendAction(MLFTVAction.ON())
                    }

                    RemoteKey.SLEEP -> {
                        sendAction(MLFTVAction.SLEEP())
                    }

                    else -> {
                        // Directional, home and volume commands forward the caller's actionKey and
                        // fall back to DOWN_UP when it is null; for example, UP with no actionKey
                        // sends DPAD_UP(DOWN_UP). The other commands ignore actionKey.
                        when (action.key.cmd) {
                            Command.UP -> sendAction(
                                MLFTVAction.DPAD_UP(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            Command.DOWN -> sendAction(
                                MLFTVAction.DPAD_DOWN(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            Command.LEFT -> sendAction(
                                MLFTVAction.DPAD_LEFT(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            Command.RIGHT -> sendAction(
                                MLFTVAction.DPAD_RIGHT(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            Command.OK -> sendAction(MLFTVAction.SELECT())

                            Command.BACK -> sendAction(MLFTVAction.BACK())

                            Command.KEY_MENU -> sendAction(MLFTVAction.MENU())

                            Command.OPTION -> sendAction(MLFTVAction.SETTINGS())

                            Command.KEYBOARD -> sendAction(MLFTVAction.KEYBOARD(""))

                            Command.HOME -> sendAction(
                                MLFTVAction.HOME(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            Command.PLAY_PAUSE -> sendAction(MLFTVAction.PLAY())

                            // Forward and backward scans are both sent with the same fixed value,
                            // 30.
                            Command.SEEK_FORWARD -> sendAction(MLFTVAction.FORWARD_SCAN(30))

                            Command.SEEK_BACKWARD -> sendAction(MLFTVAction.BACK_SCAN(30))

                            Command.VOLUME_DOWN -> sendAction(
                                MLFTVAction.VOLUME_DOWN(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            Command.VOLUME_UP -> sendAction(
                                MLFTVAction.VOLUME_UP(
                                    action.actionKey ?: MLFireTVActionKey.DOWN_UP
                                )
                            )

                            // A command with no branch here reaches the empty else branch, so
                            // nothing is sent for it.
                            Command.MUTE -> sendAction(MLFTVAction.MUTE())
                            else -> {}
                        }
                    }

                }
            }

            is FireTVAction.ShowRoot -> {
                // Delegates to showRoot, which does the work in its own coroutine.
                showRoot()
            }
        }
    }
}
