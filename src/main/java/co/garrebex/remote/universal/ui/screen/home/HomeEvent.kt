/*
 * Sealed set of messages that change home screen state: loading flag, tab list, selected page and
 * device connection status.
 */
package co.garrebex.remote.universal.ui.screen.home

import co.garrebex.remote.universal.ui.screen.home.tab.TabData

sealed class HomeEvent {
    data class ShowLoading(val isLoading: Boolean) : HomeEvent()
    data class UpdateListTab(val listTab: List<TabData> = mutableListOf()) : HomeEvent()
    data class UpdatePageCurrent(val pageCurrent: Int) : HomeEvent()
    data class UpdateIsConnected(val isConnected: Boolean) : HomeEvent()
}
