/*
 * Connects the device volume with the volume screen in both directions. At creation it collects
 * volume readings from the use case on the IO dispatcher and posts each non-null reading as an
 * event. The event handler stores that reading scaled to percent. Volume actions from the screen
 * are divided by 100 before they are sent to the device.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.volume

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class VolumeControlViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase
) : BaseViewModel<VolumeControlState, VolumeControlEvent, VolumeControlAction>() {

    val TAG = "VolumeControlViewModel";

    init {
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.volumeInfo().collectLatest { volumeInfo ->
                Timber.tag(TAG)
                Timber.d(volumeInfo?.volume.toString())
                // Null readings are skipped, so the state keeps the last known volume.
                volumeInfo?.apply { postEvent(VolumeControlEvent.UpdateVolumeInfo(this)) }
            }
        }
    }

    override fun initState(): VolumeControlState = VolumeControlState()

    override fun onEventTriggered(event: VolumeControlEvent) {
        when (event) {
            is VolumeControlEvent.UpdateVolumeInfo -> {
                // Device volume is 0..1, the UI works in percent
                setState(
                    viewState.value.copy(
                        volumeInfo = Community.VolumeInfo(event.volumeInfo?.volume?.times(100))
                    )
                )
            }
        }
    }

    override fun processAction(action: VolumeControlAction) {
        when (action) {
            is VolumeControlAction.VolumeAction -> {
                // For example, 40 becomes 0.4, and a null volume is sent as null.
                connectSDKUseCase.setVolume(Community.VolumeRequest(volume = action.volume?.div(100.toDouble())))
            }
        }
    }

}
