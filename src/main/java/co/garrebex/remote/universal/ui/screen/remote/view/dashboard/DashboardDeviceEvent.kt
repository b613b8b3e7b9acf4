/*
 * Models a single event that carries a fresh list of device history entries.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import co.garrebex.remote.universal.data.device.DeviceHistory

sealed class DashboardDeviceEvent {

    data class UpdateListDeviceHistory(
        val listDeviceHistory: List<DeviceHistory>
    ) : DashboardDeviceEvent()

}
