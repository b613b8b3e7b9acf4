/*
 * Holds the device history list, which starts empty and stays mutable.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import co.garrebex.remote.universal.data.device.DeviceHistory

data class DashboardDeviceState(
    val listDeviceHistory: MutableList<DeviceHistory> = mutableListOf()
)
