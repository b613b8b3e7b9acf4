/*
 * Draws the Samsung TV remote screen: a top row with return, home and a direction/trackpad toggle,
 * a three-page pager of key tabs with its dot indicator, and a direction or trackpad pad below.
 * Each key press vibrates and tells the ad limiter that a remote key was pressed. It then either
 * opens the subscription screen when the usage-limit flag is set, or counts the press and sends
 * the key's socket command through the Samsung view model. Top-row and pager presses go through
 * directionConnect with the connection flag first; the pad's presses do not.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import events.AnalyticsEvent
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewDirection
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungTrackpadToggle
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight3SamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.tab.SamsungTab1
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.tab.SamsungTab2
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.tab.SamsungTab3
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.Color4CD
import co.garrebex.remote.universal.ui.theme.Color7FC
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.widget.screenWidth
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.serialization.json.Json
import analytics.AnalyticsLogger
import timber.log.Timber

/**
 * Lays out the top row, pager, indicator and pad in order, and wires all of them to the same limit
 * check and command path.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun SamSungScreen(
    navController: NavController,
    viewModel: SamSungViewModel = hiltViewModel(),
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    limitAdViewModel: LimitAdViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
    val uiSungState = viewModel.viewState.collectAsStateWithLifecycle()
    val limitUsageState = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    // Delegated with by, so premiumState is read fresh at each recomposition, while the value
    // passed on below comes from the isPremium variable.
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // Plain remembered value, refreshed by the effect below without triggering recomposition
    var isPremium = remember { premiumState.isPremium }
    LaunchedEffect(premiumState.isPremium) {
        isPremium = premiumState.isPremium
    }
    // Decides which pad ViewDirection draws; it starts as DIRECTION and is changed only by the
    // top-row toggle.
    var directionCurrent = remember { mutableStateOf(RemoteKey.DIRECTION) }

    val pagerState = rememberPagerState(0)

    // Kept as MutableState so click lambdas read limitRemote.value when the press happens, not a
    // value captured when the lambda was built.
    val limitRemote = remember { mutableStateOf(limitUsageState.value.isLimitRemote) }
    // Assigned on every recomposition as well as in the effect below, so the flag matches the
    // latest usage state before any click handler can read it.
    limitRemote.value = limitUsageState.value.isLimitRemote
    LaunchedEffect(limitUsageState.value.isLimitRemote) {
        limitRemote.value = limitUsageState.value.isLimitRemote
    }

    val context = LocalContext.current
    // Looked up once per recomposition and shared with every button handler and with the first tab
    // for haptic feedback.
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    ViewTopSamsung(onClick = {
        AppUtil.vibration(vibrator)
        limitAdViewModel.postAction(LimitAdAction.RemotePressed)
        directionConnect(navController, uiSungState.value.isConnected, {
            // DIRECTION and TRACKPAD only switch the pad; they are not sent to the TV and not
            // counted against the usage limit. Other keys from this row, return and home, go
            // through the limit check.
            when (it) {
                RemoteKey.TRACKPAD, RemoteKey.DIRECTION -> directionCurrent.value = it
                else -> {
                    // When the limit flag is set, the press opens the subscription screen and
                    // neither counts usage nor sends a command.
                    if (limitRemote.value) {
                        openSubscription(navController)
                    } else {
                        limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                        viewModel.postAction(SamSungAction.ActionCommand(it.socketCmd))
                    }
                }
            }
        }, it, isPremium)
    })

    // count is 3 to match the three tab branches below; the empty else branch covers any other
    // page index.
    HorizontalPager(
        count = 3,
        modifier = Modifier
            .padding(top = (paddingRemote * 2).dp)
            .fillMaxWidth(),
        state = pagerState,
        verticalAlignment = Alignment.Top,
    ) { page ->
        val onClick: (RemoteKey) -> Unit = { key ->
            AppUtil.vibration(vibrator)
            limitAdViewModel.postAction(LimitAdAction.RemotePressed)
            directionConnect(navController, uiSungState.value.isConnected, {
                // Unlike the top row, pager keys have no DIRECTION or TRACKPAD branch, so every
                // key here is either blocked by the limit or sent.
                if (limitRemote.value) {
                    openSubscription(navController)
                } else {
                    limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                    viewModel.postAction(SamSungAction.ActionCommand(key.socketCmd))
                }
            })
        }
        Column {
            when (page) {
                // Only the first tab gets the vibrator; the other tabs rely on the vibration in
                // onClick.
                0 -> SamsungTab1(onClick = onClick, vibrator = vibrator)
                1 -> SamsungTab2(onClick = onClick)
                2 -> SamsungTab3(onClick = onClick)
                else -> {}
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingRemote.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Shares pagerState with the pager, so the active dot follows the current page.
        HorizontalPagerIndicator(
            pagerState = pagerState,
            activeColor = Color7FC,
            inactiveColor = Color4CD
        )
    }

    // Draws the pad chosen by directionCurrent at an 80.dp size; its presses skip directionConnect
    // and go straight to the limit check.
    ViewDirection(
        Modifier,
        directionCurrent.value,
        80.dp,
        {
            AppUtil.vibration(vibrator)
            limitAdViewModel.postAction(LimitAdAction.RemotePressed)
            // The touch_pad_use event is logged for each press while the trackpad is shown, before
            // the limit check, so blocked presses are logged too.
            if (directionCurrent.value == RemoteKey.TRACKPAD) {
                AnalyticsLogger.logEvent(AnalyticsEvent("touch_pad_use", null))
            }
            if (limitRemote.value) {
                openSubscription(navController)
            } else {
                limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                viewModel.postAction(SamSungAction.ActionCommand(it.socketCmd))
            }
        },
        isPremium,
        navController
    )
}

/**
 * Navigates to the subscription screen with a "remote"/"limit" argument serialized to JSON and
 * appended to the route as the parametersArg query value.
 */
private fun openSubscription(navController: NavController) {
    val arg = SubscriptionArg("remote", "limit")
    val argJson = Json.encodeToString(SubscriptionArg.serializer(), arg)
    val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + argJson
    // Timber.tag sets the tag only for the next log call, which is the route printed on the
    // following line.
    Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
    Timber.d(route)
    navController.navigate(route, null, null)
}

/**
 * Lays out return and home as equal square buttons and the wider toggle, and forwards each press
 * as a RemoteKey.
 */
@Composable
fun ViewTopSamsung(onClick: (RemoteKey) -> Unit) {

    // first sizes the return and home boxes, and second sizes the trackpad toggle box.
    val widthHeight = getWidthHeight3SamSung(screenWidth)
    // Wrapped in remember, so the first composition's sizes stay fixed even if screenWidth later
    // changes.
    val widthHomeReturn = remember { widthHeight.first }
    val widthTrackpad = remember { widthHeight.second }
    val density = LocalDensity.current
    // Sets the toggle's height from the home/return size; for example, with widthHomeReturn of
    // 60.dp and a ratio of 1.5, the toggle is 40.dp tall.
    val f = widthHomeReturn / ratioSamSung

    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .size(widthHomeReturn)
        ) {
            ButtonSamsung(modifier = Modifier.fillMaxWidth(), remoteKey = RemoteKey.RETURN) {
                onClick(RemoteKey.RETURN)
            }
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .size(widthHomeReturn)
        ) {
            ButtonSamsung(modifier = Modifier.fillMaxWidth(), remoteKey = RemoteKey.HOME) {
                onClick(RemoteKey.HOME)
            }
        }

        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .size(widthTrackpad)
        ) {

            // Its two callbacks send DIRECTION and TRACKPAD, which the screen's onClick handles by
            // switching the pad rather than sending a command.
            ButtonSamsungTrackpadToggle(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(f),
                onDirection = { onClick(RemoteKey.DIRECTION) },
                onTrackpad = { onClick(RemoteKey.TRACKPAD) }
            )

        }

    }
}
