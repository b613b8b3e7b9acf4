/*
 * Keeps the dashboard's list of past devices in view state and passes edit and delete actions to
 * the device history use case. On creation it collects the use case's history flow. Each emitted
 * list is filled in where needed and posted as an UpdateListDeviceHistory event, which
 * onEventTriggered copies into state. Within this class, state is set only in onEventTriggered,
 * never by processAction.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase
import com.google.gson.Gson
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class DashboardDeviceViewModel(private val deviceHistoryUseCase: DeviceHistoryUseCase) :
    BaseViewModel<
            DashboardDeviceState,
            DashboardDeviceEvent,
            DashboardDeviceAction,
            >() {
    private val TAG = "DashboardDeviceViewModel"

    override fun initState(): DashboardDeviceState {
        return DashboardDeviceState()
    }

    init {
        // Runs in viewModelScope, so collection ends when the view model is cleared. collectLatest
        // drops work on a list as soon as a newer list arrives.
        viewModelScope.launch {
            deviceHistoryUseCase.listDeviceHistory.collectLatest { list ->
                Timber.tag(TAG).v(list.joinToString(";"))
                val listResponse = mutableListOf<DeviceHistory>()
                // One Gson instance serves every entry of a single emission.
                val gson = Gson()
                list.forEach {
                    // Entries without a known type and manufacturer are filled in from the stored connection JSON
                    val deviceHistory =
                        if (it.deviceType == DeviceType.NONE && it.manufacturer.isNullOrEmpty()) {
                            // Example: an entry with type NONE and a null manufacturer takes both
                            // values from its parsed deviceConnect JSON. An entry with type NONE
                            // but a manufacturer set is kept unchanged.
                            val device = gson.fromJson(it.deviceConnect, Device::class.java)
                            // copy keeps all other stored fields and replaces only type and
                            // manufacturer.
                            it.copy(deviceType = device.deviceType, manufacturer = device.manufacturer)
                        } else {
                            it
                        }
                    listResponse.add(deviceHistory)
                }
                // State is not set here. The list, in its original order, reaches state through
                // the event path.
                postEvent(DashboardDeviceEvent.UpdateListDeviceHistory(listResponse))
            }
        }
    }

    override fun processAction(action: DashboardDeviceAction) {
        when (action) {
            is DashboardDeviceAction.EditDeviceHistory -> {
                // The same call serves renaming: the entry and newName go to the use case to add
                // or update.
                deviceHistoryUseCase.addOrUpdateDevice(action.deviceHistory, action.newName)
            }

            is DashboardDeviceAction.DeleteDeviceHistory -> {
                deviceHistoryUseCase.deleteDevice(action.deviceHistory)
            }
        }
    }

    override fun onEventTriggered(event: DashboardDeviceEvent) {
        when (event) {
            is DashboardDeviceEvent.UpdateListDeviceHistory -> {
                // toMutableList builds a new list, so state does not share the list carried by the
                // event.
                setState(viewState.value.copy(listDeviceHistory = event.listDeviceHistory.toMutableList()))
            }
        }
    }
}
