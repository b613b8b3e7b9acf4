package co.garrebex.remote.universal.ui.screen.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.ads.showInterstitialAds
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.tab.LimitTabAction
import co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel
import co.garrebex.remote.universal.ui.screen.cast.main.view.CastScreen
import co.garrebex.remote.universal.ui.screen.home.dialog.LimitInterstitialDialog
import co.garrebex.remote.universal.ui.screen.home.tab.TabHomeView
import co.garrebex.remote.universal.ui.screen.home.tab.TabType
import co.garrebex.remote.universal.ui.screen.remote.view.RemoteScreen
import co.garrebex.remote.universal.ui.screen.setting.view.SettingScreen
import kotlinx.coroutines.launch
import unnamed.ChannelScreen

/**
 * Home shell: one pager page per tab of HomeViewModel, switched only from the bottom tab row.
 */
@Composable
fun HomeScreen(
    navController: NavController,
    isFromSplash: Boolean,
    viewModel: HomeViewModel = hiltViewModel(),
    limitTabViewModel: LimitTabViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    val limitState by limitTabViewModel.viewState.collectAsStateWithLifecycle()
    val storekitState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val pagerState = rememberPagerState(viewState.pageCurrent) { viewState.lisTab.size }
    // CastScreen hides the bottom bar through this while its sheets are open.
    val visibleBottom = remember { mutableStateOf(true) }
    val showDialogLimit = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Arriving from the splash ends the first open.
    LaunchedEffect(isFromSplash) {
        if (isFromSplash) viewModel.postAction(HomeAction.CloseFirstOpenAction)
    }
    LaunchedEffect(limitState.showInterstitialAdsBottomBar) {
        if (limitState.showInterstitialAdsBottomBar) {
            showInterstitialAds(onDialogLimit = { showDialogLimit.value = true })
        }
    }

    Scaffold(bottomBar = {
        TabHomeView(
            isPremium = storekitState.isPremium(),
            navController = navController,
            visible = visibleBottom.value && viewState.lisTab.isNotEmpty(),
            tabs = viewState.lisTab,
            pagerState = pagerState
        ) { index ->
            limitTabViewModel.postAction(LimitTabAction.BottomBarClickAction)
            viewModel.postAction(HomeAction.PageCurrentAction(index))
            scope.launch { pagerState.scrollToPage(index) }
        }
    }) { padding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(padding),
            userScrollEnabled = false
        ) { page ->
            when (viewState.lisTab[page].type) {
                TabType.REMOTE -> RemoteScreen(navController = navController)
                TabType.CAST -> CastScreen(navController = navController, visibleBottom = visibleBottom)
                TabType.CHANNEL -> ChannelScreen(navController = navController)
                TabType.SETTING -> SettingScreen(navController = navController)
            }
        }
    }

    if (showDialogLimit.value) {
        LimitInterstitialDialog(onDismiss = { showDialogLimit.value = false })
    }
}
