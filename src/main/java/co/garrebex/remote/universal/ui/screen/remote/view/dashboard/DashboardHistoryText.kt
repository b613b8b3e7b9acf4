/*
 * Returns the string form of the history entry at an index of the state's current list, and that
 * index must be in range.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.runtime.State
import kotlin.jvm.internal.Lambda

internal class DashboardHistoryText(
    private val dashboardDeviceState: State<DashboardDeviceState>
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any {
        return dashboardDeviceState.value.listDeviceHistory[index].toString()
    }
}
