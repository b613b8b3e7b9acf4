/*
 * Builds the Vizio remote screen as a three-page swipeable key pager, a page indicator, a
 * direction or trackpad pad, and a bottom row of keyboard, back, home and pad-mode buttons. Every
 * key press first vibrates, then goes through directionConnect with the current connection flag.
 * Most presses then count against the ad and usage limits kept in LimitTabViewModel. Once the
 * usage limit is reached, the press opens the subscription screen instead of sending the key.
 * Otherwise the key's command is posted to VizioViewModel. The limit flags are copied into
 * remembered MutableState holders so that click lambdas read their value at press time.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.ads.showInterstitialAds
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.tab.LimitTabAction
import co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonRoku
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewDirection
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungTrackpadToggle
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight5Vizio
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioVizio
import co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab.VizioTab1
import co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab.VizioTab2
import co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab.VizioTab3
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.Color4CD
import co.garrebex.remote.universal.ui.theme.Color7FC
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.widget.screenWidth
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import analytics.AnalyticsLogger
import events.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

@OptIn(ExperimentalPagerApi::class)
@Composable
fun VizioScreen(
    navController: NavController,
    viewModel: VizioViewModel = hiltViewModel(),
    onDialogLimit: () -> Unit,
    limitTabViewModel: LimitTabViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    val uiVizioState = viewModel.viewState.collectAsStateWithLifecycle()
    val limitState = limitTabViewModel.viewState.collectAsStateWithLifecycle()
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // Premium flag passed to the direction pad and the bottom row. The effect below reassigns it
    // whenever the store's premium result changes.
    var isPremium = remember { premiumState.isPremium() }

    LaunchedEffect(premiumState.isPremium()) {
        isPremium = premiumState.isPremium()
    }

    // Chooses which pad ViewDirection draws. It starts as DIRECTION and is switched only by the
    // bottom row's toggle.
    val directionCurrent = remember { mutableStateOf(RemoteKey.DIRECTION) }

    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()

    // Click lambdas close over this holder rather than the collected State. The effect below
    // copies each new showSubscriptionRemote value into it, so a press always sees the latest
    // limit decision.
    val limitRemote = remember { mutableStateOf(limitState.value.showSubscriptionRemote) }
    LaunchedEffect(limitState.value.showSubscriptionRemote) {
        limitRemote.value = limitState.value.showSubscriptionRemote
    }

    // Mirrors showInterstitialAdsRemote the same way, so a press launches an interstitial only
    // while the limit state currently asks for one.
    val limitShowInterstitial = remember { mutableStateOf(limitState.value.showInterstitialAdsRemote) }
    LaunchedEffect(limitState.value.showInterstitialAdsRemote) {
        limitShowInterstitial.value = limitState.value.showInterstitialAdsRemote
    }

    val context = LocalContext.current
    // One Vibrator instance is shared by every button on this screen for press feedback.
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    // Three fixed pages, each a different Vizio key tab. Every tab reports its key through the
    // same vibrate-then-actionKey path, so limit and ad rules are identical across pages.
    HorizontalPager(
        count = 3,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
        verticalAlignment = Alignment.Top
    ) { page ->
        Column {
            when (page) {
                0 -> {
                    VizioTab1 { key ->
                        AppUtil.vibration(vibrator)
                        actionKey(navController, uiVizioState, limitShowInterstitial, scope, onDialogLimit, limitTabViewModel, limitRemote, viewModel, key)
                    }
                }

                1 -> {
                    VizioTab2 { key ->
                        AppUtil.vibration(vibrator)
                        actionKey(navController, uiVizioState, limitShowInterstitial, scope, onDialogLimit, limitTabViewModel, limitRemote, viewModel, key)
                    }
                }

                2 -> {
                    VizioTab3 { key ->
                        AppUtil.vibration(vibrator)
                        actionKey(navController, uiVizioState, limitShowInterstitial, scope, onDialogLimit, limitTabViewModel, limitRemote, viewModel, key)
                    }
                }
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingRemote.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Dots track pagerState, so the active dot follows the page being swiped.
        HorizontalPagerIndicator(pagerState = pagerState, activeColor = Color7FC, inactiveColor = Color4CD)
    }

    // Draws the pad chosen by directionCurrent at 80.dp. Keys from the pad take the same limit
    // path as the tabs.
    ViewDirection(Modifier, directionCurrent.value, 80.dp, {
        AppUtil.vibration(vibrator)
        directionConnect(navController, uiVizioState.value.isConnected, {
            // The touch_pad_use event is logged only while the pad is in trackpad mode, checked at
            // the moment of each press.
            if (directionCurrent.value == RemoteKey.TRACKPAD) {
                AnalyticsLogger.logEvent(AnalyticsEvent("touch_pad_use", null))
            }
            actionKey(navController, uiVizioState, limitShowInterstitial, scope, onDialogLimit, limitTabViewModel, limitRemote, viewModel, it)
        })
    }, isPremium, navController)
    Spacer(Modifier.height((paddingRemote + paddingRemote).dp))

    // Handles the bottom row. Unlike the tabs, its clicks can also switch the pad mode and log
    // keyboard use.
    BottomVizio({
        AppUtil.vibration(vibrator)
        directionConnect(navController, uiVizioState.value.isConnected, {
            if (it == RemoteKey.KEYBOARD) {
                AnalyticHelper.eventRemoteKeyboard("VizioScreen")
            }
            // The two pad-mode keys only swap the pad locally: they send no command and do not
            // touch either limit counter.
            if (it == RemoteKey.TRACKPAD || it == RemoteKey.DIRECTION) {
                directionCurrent.value = it
            } else {
                // This branch repeats actionKey's steps in the same order, so a change to the
                // limit flow must be made in both places.
                if (limitShowInterstitial.value) {
                    scope.launch {
                        showInterstitialAds(onDialogLimit)
                    }
                }
                limitTabViewModel.postAction(LimitTabAction.RemoteAdsLimitAction)
                if (limitRemote.value) {
                    val screenName = ScreenName.SubscriptionScreen
                    val arg = SubscriptionArg("remote", "limit")
                    val argJson = Json.encodeToString(SubscriptionArg.serializer(), arg)
                    val route = screenName.route + "?parametersArg=" + argJson
                    Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                    Timber.d(route)
                    navController.navigate(route, null, null)
                } else {
                    limitTabViewModel.postAction(LimitTabAction.RemoteClickLimitAction)
                    viewModel.postAction(VizioAction.ActionCommand(it.cmd))
                }
            }
        }, it, isPremium)
    }, isPremium)

    Spacer(Modifier.height((paddingRemote + paddingRemote).dp))
}

/**
 * Shared handler for key presses from the tabs and the pad. Inside directionConnect's block it may
 * launch an interstitial and always posts the ads-limit action. It then either routes to the
 * subscription screen or posts both the click-limit action and the key's command.
 */
private fun actionKey(
    navController: NavController,
    state: State<VizioState>,
    limitShowInterstitial: MutableState<Boolean>,
    scope: CoroutineScope,
    onDialogLimit: () -> Unit,
    limitTabViewModel: LimitTabViewModel,
    limitRemote: MutableState<Boolean>,
    viewModel: VizioViewModel,
    key: RemoteKey,
) {
    directionConnect(navController, state.value.isConnected, {
        // The ad launches in the screen's coroutine scope without waiting, so the steps below run
        // right after it starts. onDialogLimit is handed to showInterstitialAds.
        if (limitShowInterstitial.value) {
            scope.launch {
                showInterstitialAds(onDialogLimit)
            }
        }
        // Posted before the usage check, so a press is counted toward ads even when it ends up
        // opening the subscription screen.
        limitTabViewModel.postAction(LimitTabAction.RemoteAdsLimitAction)
        // When the usage limit is active, the key command is not sent and the click-limit action
        // is not posted.
        if (limitRemote.value) {
            val screenName = ScreenName.SubscriptionScreen
            val arg = SubscriptionArg("remote", "limit")
            // The argument is serialized as JSON with kotlinx.serialization and appended as the
            // parametersArg query value. The route becomes SubscriptionScreen's route followed by
            // ?parametersArg= and that JSON.
            val argJson = Json.encodeToString(SubscriptionArg.serializer(), arg)
            val route = screenName.route + "?parametersArg=" + argJson
            // Timber.tag applies only to the next log call on this thread, so it must come
            // directly before the Timber.d that prints the route.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        } else {
            // Counts the press toward the usage limit. It is posted only for presses that actually
            // send a command.
            limitTabViewModel.postAction(LimitTabAction.RemoteClickLimitAction)
            viewModel.postAction(VizioAction.ActionCommand(key.cmd))
        }
    })
}

/**
 * Lays out four bottom buttons in one row. The first three are square buttons sized by
 * width5Vizio. The pad toggle sits in a box sized by height5Vizio. Every button calls onClick with
 * its RemoteKey.
 */
@Composable
private fun BottomVizio(onClick: (RemoteKey) -> Unit, isPremium: Boolean = false) {
    // Both sizes come from getWidthHeight5Vizio and the current screenWidth, so the row scales
    // with the device width.
    val (width5Vizio, height5Vizio) = getWidthHeight5Vizio(screenWidth)
    val density = LocalDensity.current
    // The trackpad toggle keeps the Samsung aspect ratio
    val heightSamsungTouchPad = width5Vizio / ratioSamSung
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.padding(end = 4.dp).size(width5Vizio)) {
            // Of the three ButtonRoku keys, only the keyboard key receives isPremium.
            ButtonRoku(
                remoteKey = RemoteKey.KEYBOARD,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioVizio),
                onClick = onClick,
                isPremium = isPremium
            )
        }
        Box(modifier = Modifier.padding(horizontal = 4.dp).size(width5Vizio)) {
            ButtonRoku(
                remoteKey = RemoteKey.BACK,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioVizio),
                onClick = onClick
            )
        }
        Box(modifier = Modifier.padding(horizontal = 4.dp).size(width5Vizio)) {
            ButtonRoku(
                remoteKey = RemoteKey.HOME,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioVizio),
                onClick = onClick
            )
        }
        Box(modifier = Modifier
            .padding(start = 4.dp)
            .size(height5Vizio)) {
            // The toggle turns its two callbacks into DIRECTION and TRACKPAD keys. VizioScreen
            // treats these as a local pad switch.
            ButtonSamsungTrackpadToggle(
                Modifier
                    .fillMaxWidth()
                    .height(heightSamsungTouchPad),
                onDirection = { onClick.invoke(RemoteKey.DIRECTION) },
                onTrackpad = { onClick.invoke(RemoteKey.TRACKPAD) }
            )
        }
    }
}
