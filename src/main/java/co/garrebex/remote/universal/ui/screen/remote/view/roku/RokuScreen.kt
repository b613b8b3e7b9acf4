/*
 * Builds the Roku remote screen out of three key panels and a not-supported dialog, all wired to
 * the same press flow. Each press vibrates, reports a press to the ad-limit view model, and then
 * goes through directionConnect. directionConnect either sends the user to a subscription or
 * picker screen or runs the panel's action. When the usage limit is reached, that action opens the
 * subscription screen; otherwise it counts one usage and posts an ActionCommand to RokuViewModel.
 * Connection, dialog and limit flags come from view model flows collected with lifecycle awareness
 * and mirrored into local state through keyed effects.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.checkNavExist
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewBottomRoku
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewDirection
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewTopRoku
import co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog.DeviceNotSupportDialog
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.util.AppUtil
import events.AnalyticsEvent
import kotlinx.serialization.json.Json
import timber.log.Timber
import analytics.AnalyticsLogger

@Composable
fun RokuScreen(
    navController: NavController,
    viewModel: RokuViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    limitAdViewModel: LimitAdViewModel = hiltViewModel(),
    onKeyboard: () -> Unit,
) {
    val state = viewModel.viewState.collectAsStateWithLifecycle()
    val usageState = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val premiumState = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()

    var isPremium = remember { premiumState.value.isPremium() }
    LaunchedEffect(premiumState.value.isPremium()) {
        isPremium = premiumState.value.isPremium()
    }

    val coroutineScope = rememberCoroutineScope()

    // Selects which centre pad ViewDirection draws; it starts as DIRECTION and only the top
    // panel's DIRECTION and TRACKPAD keys change it.
    val directionCurrent = remember { mutableStateOf(RemoteKey.DIRECTION) }
    val showDialogNotSupport = remember { mutableStateOf(false) }

    // Copies the view model's dialog flag into the local state handed to DeviceNotSupportDialog,
    // rerunning only when that flag changes.
    LaunchedEffect(state.value.isShowDialogSupport) {
        showDialogNotSupport.value = state.value.isShowDialogSupport
    }

    // Seeded from the current usage state and refreshed by the effect below; the click lambdas
    // read .value at press time, so they see the latest limit.
    val limitRemote = remember { mutableStateOf(usageState.value.isLimitRemote()) }
    LaunchedEffect(usageState.value.isLimitRemote()) {
        limitRemote.value = usageState.value.isLimitRemote()
    }

    val context = LocalContext.current
    // Looked up on every recomposition and only used for the haptic tap in each handler.
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    ViewTopRoku({ remoteKey ->
        AppUtil.vibration(vibrator)
        limitAdViewModel.postAction(LimitAdAction.RemotePressed)
        // Only the top panel passes remoteKey and isPremium, so it is the only panel whose SEARCH
        // key can be gated behind premium.
        directionConnect(navController, state.value.isConnected, {
            when (remoteKey) {
                // DIRECTION, TRACKPAD and KEYBOARD stay on the client side: they switch the pad or
                // open the keyboard, never count usage and never post a command.
                RemoteKey.DIRECTION -> directionCurrent.value = RemoteKey.DIRECTION
                RemoteKey.TRACKPAD -> directionCurrent.value = RemoteKey.TRACKPAD
                RemoteKey.KEYBOARD -> {
                    AnalyticHelper.eventRemoteKeyboard("RokuScreen")
                    onKeyboard()
                }

                else -> {
                    // With the limit reached, the key is not sent; the SubscriptionArg is
                    // JSON-encoded into the parametersArg query of the subscription route instead.
                    if (limitRemote.value) {
                        val name = ScreenName.SubscriptionScreen
                        val arg = SubscriptionArg("remote", "limit")
                        val serializer: Json = Json.Default
                        val argJson = serializer.encodeToString(SubscriptionArg.serializer(), arg)
                        val route = "${name.route}?parametersArg=$argJson"
                        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                        Timber.d(route)
                        navController.navigate(route, null, null)
                    } else {
                        // Usage is reported before the command is posted, once per forwarded
                        // press.
                        limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                        viewModel.postAction(RokuAction.ActionCommand(remoteKey))
                    }
                }
            }
        }, remoteKey, isPremium)
    }, isPremium)

    ViewDirection(
        Modifier.padding(vertical = (paddingRemote * 2).dp),
        directionCurrent.value,
        onClick = { remoteKey ->
            AppUtil.vibration(vibrator)
            limitAdViewModel.postAction(LimitAdAction.RemotePressed)
            directionConnect(navController, state.value.isConnected, {
                // Logged before the limit check, so a trackpad press counts for analytics even
                // when it ends in the subscription redirect.
                if (directionCurrent.value == RemoteKey.TRACKPAD) {
                    AnalyticsLogger.logEvent(AnalyticsEvent("touch_pad_use", null))
                }

                if (limitRemote.value) {
                    val name = ScreenName.SubscriptionScreen
                    val arg = SubscriptionArg("remote", "limit")
                    val serializer: Json = Json.Default
                    val argJson = serializer.encodeToString(SubscriptionArg.serializer(), arg)
                    val route = "${name.route}?parametersArg=$argJson"
                    Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                    Timber.d(route)
                    navController.navigate(route, null, null)
                } else {
                    limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                    viewModel.postAction(RokuAction.ActionCommand(remoteKey))
                }
            })
        },
        isPremium = isPremium,
        navController = navController,
    )

    // Same flow as the centre pad, without the trackpad event and without premium gating of any
    // key.
    ViewBottomRoku { remoteKey ->
        AppUtil.vibration(vibrator)
        limitAdViewModel.postAction(LimitAdAction.RemotePressed)
        directionConnect(navController, state.value.isConnected, {
            if (limitRemote.value) {
                val name = ScreenName.SubscriptionScreen
                val arg = SubscriptionArg("remote", "limit")
                val serializer: Json = Json.Default
                val argJson = serializer.encodeToString(SubscriptionArg.serializer(), arg)
                val route = "${name.route}?parametersArg=$argJson"
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                Timber.d(route)
                navController.navigate(route, null, null)
            } else {
                limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
                viewModel.postAction(RokuAction.ActionCommand(remoteKey))
            }
        })
    }

    // Dismissal only posts CloseDialog; whether the dialog hides depends on the view model's
    // isShowDialogSupport flowing back through the effect above.
    DeviceNotSupportDialog(showDialogNotSupport) {
        viewModel.postAction(RokuAction.CloseDialog)
    }
}

/**
 * Shared gate for every remote press: premium check for SEARCH first, then connection check, and
 * only then the caller's onConnected action.
 */
fun directionConnect(
    navController: NavController,
    isConnected: Boolean,
    onConnected: () -> Unit,
    remoteKey: RemoteKey? = null,
    isPremium: Boolean? = null
) {
    // Compared with == false, so the default null never gates; for example, SEARCH from the bottom
    // panel goes on to the connection check.
    if (remoteKey == RemoteKey.SEARCH && isPremium == false) {
        val name = ScreenName.SubscriptionScreen
        val arg = SubscriptionArg("remote", "premium_feature")
        // If checkNavExist returns false, the SEARCH press does nothing at all: no navigation, no
        // command, no click event.
        if (navController.checkNavExist(name)) {
            val serializer: Json = Json.Default
            val argJson = serializer.encodeToString(SubscriptionArg.serializer(), arg)
            val route = "${name.route}?parametersArg=$argJson"
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route, null, null)
        }
    } else {
        if (isConnected) {
            // The click event is logged after onConnected returns, including when onConnected
            // redirected to the subscription screen because of the usage limit.
            onConnected()
            AnalyticsLogger.logEvent(AnalyticsEvent("user_remote_click", null))
        } else {
            // While disconnected, onConnected never runs, so no usage is counted and no command is
            // posted.
            navigateDiscoverScreen(navController)
        }
    }
}

/**
 * Used whenever a press arrives with no connected device; it opens the brand picker through
 * cusNavigate with the flag set to true.
 */
fun navigateDiscoverScreen(navController: NavController) {
    navController.cusNavigate(ScreenName.PickerBrandScreen, true)
}
