package co.garrebex.remote.universal.ui.screen.remote.view.lg

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import analytics.AnalyticsLogger
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.tab.LGTab1
import co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.tab.LGTab2
import co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.tab.LGTab3
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewDirection
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.ViewTopSamsung
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.Color4CD
import co.garrebex.remote.universal.ui.theme.Color7FC
import co.garrebex.remote.universal.util.AppUtil
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import events.AnalyticsEvent
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * LG remote screen, laid out as the other brands' remotes: the top row (pointer control toggle),
 * three pages of LG keys with a page indicator, and the direction pad or trackpad. Each press is
 * counted for ads, needs a connected TV (directionConnect), and is sent through LGViewModel unless
 * the remote usage limit is reached, in which case the subscription screen opens instead. The
 * keyboard key also opens the text sheet (onShowKeyboard), which has its own premium gate.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun LGScreen(
    navController: NavController,
    onShowKeyboard: () -> Unit,
    viewModel: LGViewModel = hiltViewModel(),
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    limitAdViewModel: LimitAdViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
    val uiLGState = viewModel.viewState.collectAsStateWithLifecycle()
    val limitUsageState = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    var isPremium = remember { premiumState.isPremium }
    LaunchedEffect(premiumState.isPremium) {
        isPremium = premiumState.isPremium
    }
    val directionCurrent = remember { mutableStateOf(RemoteKey.DIRECTION) }
    val pagerState = rememberPagerState(0)

    val limitRemote = remember { mutableStateOf(limitUsageState.value.isLimitRemote) }
    limitRemote.value = limitUsageState.value.isLimitRemote

    val context = LocalContext.current
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    // Counts the press and sends it, or opens the subscription screen once the limit is reached.
    val send: (RemoteKey) -> Unit = { key ->
        if (limitRemote.value) {
            openSubscription(navController)
        } else {
            limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
            viewModel.postAction(LGAction.ActionCommand(key))
        }
    }

    ViewTopSamsung(onClick = {
        AppUtil.vibration(vibrator)
        limitAdViewModel.postAction(LimitAdAction.RemotePressed)
        directionConnect(navController, uiLGState.value.isConnected, {
            when (it) {
                RemoteKey.TRACKPAD, RemoteKey.DIRECTION -> directionCurrent.value = it
                else -> send(it)
            }
        }, it, isPremium)
    })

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
            directionConnect(navController, uiLGState.value.isConnected, {
                if (key == RemoteKey.KEYBOARD) {
                    onShowKeyboard()
                }
                send(key)
            }, key, isPremium)
        }
        Column {
            when (page) {
                0 -> LGTab1(onClick = onClick, isPremium = isPremium)
                1 -> LGTab2(onClick = onClick)
                2 -> LGTab3(onClick = onClick)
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
        HorizontalPagerIndicator(
            pagerState = pagerState,
            activeColor = Color7FC,
            inactiveColor = Color4CD
        )
    }

    ViewDirection(
        Modifier,
        directionCurrent.value,
        80.dp,
        {
            AppUtil.vibration(vibrator)
            limitAdViewModel.postAction(LimitAdAction.RemotePressed)
            directionConnect(navController, uiLGState.value.isConnected, {
                if (directionCurrent.value == RemoteKey.TRACKPAD) {
                    AnalyticsLogger.logEvent(AnalyticsEvent("touch_pad_use", null))
                }
                send(it)
            })
        },
        isPremium,
        navController
    )
}

/** Opens the subscription screen for the remote usage limit ("remote", "limit"). */
private fun openSubscription(navController: NavController) {
    val arg = SubscriptionArg("remote", "limit")
    val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
        Json.encodeToString(SubscriptionArg.serializer(), arg)
    Timber.tag("LGScreen").d(route)
    navController.navigate(route, null, null)
}
