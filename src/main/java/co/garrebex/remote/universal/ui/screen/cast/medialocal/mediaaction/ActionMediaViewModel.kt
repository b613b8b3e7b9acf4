/*
 * Keeps a media-control screen's state in step with the cast device: three coroutines collect play
 * state, seek position and volume from the use case, post each value as an event, and
 * onEventTriggered copies it into the matching state field.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction

import androidx.lifecycle.viewModelScope
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class ActionMediaViewModel(
    val connectSDKUseCase: ConnectSDKUseCase
): BaseViewModel<ActionMediaState, ActionMediaEvent, ActionMediaAction>() {
    val TAG = "ActionMediaViewModel"

    /**
     * Each flow has its own coroutine in viewModelScope, so the three collectors run side by side
     * and stop when the ViewModel is cleared.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.mediaPlayState().collectLatest {
                postEvent(ActionMediaEvent.UpdateMediaStateInfo(it))
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.mediaSeeking().collectLatest {
                postEvent(ActionMediaEvent.UpdateSeekingInfo(it))

                // Timber.tag applies only to the next log call, so it must stay directly before
                // Timber.d.
                Timber.tag(TAG)
                Timber.d(it?.toString())
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.volumeInfo().collectLatest {
                postEvent(ActionMediaEvent.UpdateVolumeInfo(it))
            }
        }
    }

    override fun processAction(action: ActionMediaAction) {

    }

    /**
     * The screen shows ActionMediaState's defaults until the first flow values arrive.
     */
    override fun initState(): ActionMediaState {
        return ActionMediaState()
    }

    override fun onEventTriggered(event: ActionMediaEvent) {
        // Each branch copies the current state and replaces one field, so the other two keep their
        // latest values.
        when (event) {
            is ActionMediaEvent.UpdateMediaStateInfo -> {
                setState(viewState.value.copy(mediaStateInfo = event.mediaStateInfo))
            }
            is ActionMediaEvent.UpdateSeekingInfo -> {
                setState(viewState.value.copy(mediaSeekingInfo = event.mediaSeekingInfo))
            }
            is ActionMediaEvent.UpdateVolumeInfo -> {
                setState(viewState.value.copy(volumeInfo = event.volumeInfo))
            }
        }
    }
}
