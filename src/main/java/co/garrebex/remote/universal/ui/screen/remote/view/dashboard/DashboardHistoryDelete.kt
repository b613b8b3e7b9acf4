/*
 * Each call posts a DeleteDeviceHistory action to the dashboard view model for the history entry
 * captured at construction.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import co.garrebex.remote.universal.data.device.DeviceHistory
import kotlin.jvm.internal.Lambda

internal class DashboardHistoryDelete(
    private val dashboardDeviceViewModel: DashboardDeviceViewModel,
    private val item: DeviceHistory
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        dashboardDeviceViewModel.postAction(
            DashboardDeviceAction.DeleteDeviceHistory(item)
        )
    }
}
