/*
 * Drives the home screen: when created, it posts a fixed four-tab list and then watches the
 * connection use case, posting a connected flag for each emission. onEventTriggered applies each
 * HomeEvent by copying the current viewState value with the changed fields. processAction turns
 * user actions into events or a preference write and never calls setState itself, so within this
 * class state is only changed in onEventTriggered.
 */
package co.garrebex.remote.universal.ui.screen.home

import androidx.lifecycle.viewModelScope
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.ui.screen.home.tab.TabData
import co.garrebex.remote.universal.ui.screen.home.tab.TabType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeViewModel(
    private val sharePreferenceService: SharePreferenceService,
    private val connectSDKUseCase: ConnectSDKUseCase,
) : BaseViewModel<HomeState, HomeEvent, HomeAction>() {
    private val TAG = "HomeViewModel"


    init {
        getListTab()

        // Collection runs on the IO dispatcher, and collectLatest drops work for an older emission
        // when a newer one arrives, so the flag follows the latest device value.
        viewModelScope.launch(Dispatchers.IO) {
            // A connected device is reported as non-null
            connectSDKUseCase.deviceConnected().collectLatest {
                postEvent(HomeEvent.UpdateIsConnected(it != null))
            }
        }
    }

    private fun getListTab() {
        // The order of insertion fixes the order of tabs handed to the state.
        val listTab = mutableListOf<TabData>().apply {
            add(TabData(TabType.REMOTE, R.string.remote_tab, R.drawable.ic_remote))
            add(TabData(TabType.CAST, R.string.cast_tab, R.drawable.ic_cast))
            add(TabData(TabType.CHANNEL, R.string.channel_tab, R.drawable.ic_channel))
            add(TabData(TabType.SETTING, R.string.setting_tab, R.drawable.ic_setting))
        }
        postEvent(HomeEvent.UpdateListTab(listTab))
    }

    override fun initState(): HomeState {
        return HomeState()
    }

    override fun onEventTriggered(event: HomeEvent) {
        when (event) {
            is HomeEvent.ShowLoading -> {}
            is HomeEvent.UpdateListTab -> {
                // The first tab list also ends loading, since isLoading starts as true in
                // HomeState.
                setState(
                    viewState.value.copy(
                        isLoading = false,
                        lisTab = event.listTab
                    )
                )
            }

            is HomeEvent.UpdatePageCurrent -> {
                // Only the page index changes; copy carries the tab list and connection flag over
                // unchanged.
                setState(viewState.value.copy(pageCurrent = event.pageCurrent))
            }

            is HomeEvent.UpdateIsConnected -> {
                setState(viewState.value.copy(isConnected = event.isConnected))
            }
        }
    }

    override fun processAction(action: HomeAction) {
        when (action) {
            is HomeAction.Search -> {}
            is HomeAction.PageCurrentAction -> {
                postEvent(HomeEvent.UpdatePageCurrent(action.pageCurrent))
            }

            // This is an object case, so it is matched by equality rather than type; it only
            // writes to preferences and posts no event.
            HomeAction.CloseFirstOpenAction -> {
                sharePreferenceService.setIsFirstOpen()
            }
        }
    }
}
