/*
 * Builds the lambda that fills the dashboard's lazy grid. It emits items in a fixed order: a
 * banner only when the user is not premium, one remote item, one entry per saved device history,
 * then a divider. Each history entry is marked connected by comparing it with the current
 * discovered devices. It also gets connect, rename and delete callbacks built from the passed view
 * models and state.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.ui.screen.discover.DiscoverState
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The grid content of the dashboard.
 */
internal fun DashboardGridContent(
    isPremium: Boolean,
    dashboardDeviceState: State<DashboardDeviceState>,
    navController: NavController,
    availableDevices: MutableState<List<Device>>,
    scope: CoroutineScope,
    discoverState: State<DiscoverState>,
    onContinuesDevice: () -> Unit,
    deviceType: MutableState<DeviceType>,
    discoverViewModel: DiscoverViewModel,
    dashboardDeviceViewModel: DashboardDeviceViewModel
): LazyGridScope.() -> Unit = {
    if (!isPremium) {
        // The banner spans two columns, so for non-premium users it takes a full row above the
        // remote item.
        item(
            span = DashboardGridSpanTwo,
            content = { DashboardBannerItem(navController).invoke(this) })
    }
    items(
        count = 1,
        span = DashboardGridSpanOne,
        itemContent = { DashboardRemoteItem(navController).invoke(this, it) }
    )
    items(
        dashboardDeviceState.value.listDeviceHistory.size,
        key = DashboardHistoryText(dashboardDeviceState),
        span = DashboardGridSpanOneCopy,
    ) { index ->
        val deviceHistory = remember(index) { dashboardDeviceState.value.listDeviceHistory[index] }
        // A history entry counts as connected when a discovered device has the same address
        val isConnected = remember(deviceHistory, availableDevices.value) {
            // If no discovered device matches the history address, firstOrNull yields null and the
            // entry shows as disconnected; a new availableDevices list re-runs this check.
            availableDevices.value.firstOrNull { deviceHistory.ipAddress == it.address } != null
        }

        // Rename and delete are bound to this history entry.
        ItemRemote(
            deviceHistory,
            isConnected,
            DashboardHistoryConnect(isPremium, scope, discoverState, onContinuesDevice, deviceType, discoverViewModel),
            null,
            DashboardHistoryRename(dashboardDeviceViewModel, deviceHistory),
            DashboardHistoryDelete(dashboardDeviceViewModel, deviceHistory)
        )
    }
    item(
        content = DividerContent()
    )
}
