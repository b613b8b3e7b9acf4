/*
 * Models requests on a stored device history entry, each carrying the entry it targets.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import co.garrebex.remote.universal.data.device.DeviceHistory

sealed class DashboardDeviceAction {

    data class DeleteDeviceHistory(
        val deviceHistory: DeviceHistory
    ) : DashboardDeviceAction()


    /**
     * Pairs the entry with its replacement name.
     */
    data class EditDeviceHistory(
        val deviceHistory: DeviceHistory,
        val newName: String
    ) : DashboardDeviceAction()

}
