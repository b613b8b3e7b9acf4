/*
 * Immutable home screen snapshot, starting as loading with no tabs, page zero and disconnected.
 */
package co.garrebex.remote.universal.ui.screen.home

import co.garrebex.remote.universal.ui.screen.home.tab.TabData

data class HomeState(
    val isLoading: Boolean = true,
    val lisTab: List<TabData> = mutableListOf(),
    val pageCurrent: Int = 0,
    val isConnected: Boolean = false
)
