/*
 * Takes a new name and posts an EditDeviceHistory action that pairs it with the history entry
 * captured at construction. The name is passed on exactly as given.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import co.garrebex.remote.universal.data.device.DeviceHistory
import kotlin.jvm.internal.Lambda

internal class DashboardHistoryRename(
    private val dashboardDeviceViewModel: DashboardDeviceViewModel,
    private val item: DeviceHistory
) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(name: String) {
        dashboardDeviceViewModel.postAction(
            DashboardDeviceAction.EditDeviceHistory(
                item,
                name
            )
        )
    }
}
