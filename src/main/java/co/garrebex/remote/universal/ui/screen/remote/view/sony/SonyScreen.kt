/*
 * Draws a Sony TV remote as a three-page swipeable pager of key tabs with a page indicator, plus a
 * top key bar and a direction control. Tab presses vibrate, but the top bar and direction control
 * do not. Every press posts RemotePressed to the ad-limit view model and then runs its handler
 * through directionConnect, which receives the connection flag from SonyViewModel state. In the
 * handler, if the usage limit is reached, the screen opens the subscription screen with a
 * JSON-encoded SubscriptionArg. Otherwise it records a usage press and then posts an ActionCommand
 * with the key to SonyViewModel.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony

import androidx.compose.ui.unit.dp
import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import events.AnalyticsEvent
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.checkNavExist
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ViewDirection
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.ViewTopSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.sony.compose.tab.SonyTab1
import co.garrebex.remote.universal.ui.screen.remote.view.sony.compose.tab.SonyTab2
import co.garrebex.remote.universal.ui.screen.remote.view.sony.compose.tab.SonyTab3
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.Color4CD
import co.garrebex.remote.universal.ui.theme.Color7FC
import co.garrebex.remote.universal.util.AppUtil
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber
import analytics.AnalyticsLogger

@OptIn(ExperimentalPagerApi::class)
@Composable
fun SonyScreen(
	navController: NavController,
	viewModel: SonyViewModel = hiltViewModel(),
	onShowKeyboard: () -> Unit,

	limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
	limitAdViewModel: LimitAdViewModel = hiltViewModel(),
	userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
	val uiSonyState by viewModel.viewState.collectAsStateWithLifecycle()

	val limitUsageState by limitUsageViewModel.viewState.collectAsStateWithLifecycle()
	val storekitState = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
	// This is a plain var, not Compose state. It is read once at first composition, and the effect
	// below reassigns it whenever the premium flag from the store state changes.
	var isPremium = remember { storekitState.value.isPremium() }
	val limitRemote = remember { mutableStateOf(limitUsageState.isLimitRemote()) }
	LaunchedEffect(storekitState.value.isPremium()) {
		isPremium = storekitState.value.isPremium()
	}
	val coroutineScope = rememberCoroutineScope()
	val context = LocalContext.current
	val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
	// The pager has three pages, one for each branch of the when below (0, 1 and 2).
	val sizeSlide: Int = 3
	// The direction control starts as DIRECTION. Only the top bar changes it, to DIRECTION or
	// TRACKPAD, and ViewDirection reads it to pick what it shows.
	val directionCurrent = remember { mutableStateOf(RemoteKey.DIRECTION) }
	val pagerState = rememberPagerState(initialPage = 0)
	LaunchedEffect(limitUsageState.isLimitRemote()) {
		limitRemote.value = limitUsageState.isLimitRemote()
	}
	HorizontalPager(
		count = sizeSlide,
		modifier = Modifier.fillMaxSize(),
		state = pagerState,
		verticalAlignment = Alignment.Top
	) { page ->
		Column {
			when (page) {
				0 -> {
					// Only this tab gets isPremium. Its directionConnect call also gets the key
					// and isPremium, which tabs 2 and 3 do not pass.
					SonyTab1(
						onClick = { key ->
							AppUtil.vibration(vibrator)
							limitAdViewModel.postAction(LimitAdAction.RemotePressed)
							directionConnect(navController, uiSonyState.isConnected, {
								// The branch does not return after opening the keyboard. The
								// KEYBOARD key still goes through the limit check below, so it is
								// also sent as a command when under the limit.
								if (key == RemoteKey.KEYBOARD) {
									AnalyticHelper.eventRemoteKeyboard(nameRemote = "SonyScreen")
									onShowKeyboard.invoke()
								}
								// Once the limit is hit, no command is sent. The route is the
								// subscription route plus "?parametersArg=" and
								// SubscriptionArg("remote", "limit") serialized to JSON by
								// kotlinx.serialization.
								if (limitRemote.value) {
									val arg = SubscriptionArg(
										"remote",
										"limit",
									)
									val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + Json.encodeToString(arg)
									// Timber.tag sets a one-time tag that applies only to the
									// Timber.d call right after it.
									Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
									Timber.d(route)
									navController.navigate(route, null, null)
								} else {
									// When under the limit, the press is counted before the
									// command is posted. Each sent key therefore moves the usage
									// state toward the limit.
									limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
									viewModel.postAction(SonyAction.ActionCommand(key))
								}
							}, key, isPremium)
						}, isPremium = isPremium
					)
				}

				1 -> {
					SonyTab2(
						onClick = { key ->
							AppUtil.vibration(vibrator)
							limitAdViewModel.postAction(LimitAdAction.RemotePressed)
							directionConnect(navController, uiSonyState.isConnected, {
								// This follows the same limit rule as tab 1, but with no keyboard
								// handling. directionConnect is called here with only the
								// navController, the connection flag and the handler.
								if (limitRemote.value) {
									val arg = SubscriptionArg(
										"remote",
										"limit",
									)
									val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + Json.encodeToString(arg)
									Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
									Timber.d(route)
									navController.navigate(route, null, null)
								} else {
									limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
									viewModel.postAction(SonyAction.ActionCommand(key))
								}
							})
						}
					)
				}

				2 -> {
					SonyTab3(
						onClick = { key ->
							AppUtil.vibration(vibrator)
							limitAdViewModel.postAction(LimitAdAction.RemotePressed)
							directionConnect(navController, uiSonyState.isConnected, {
								if (limitRemote.value) {
									val arg = SubscriptionArg(
										"remote",
										"limit",
									)
									// Unlike tabs 1 and 2, this tab navigates to the subscription
									// screen only when checkNavExist returns true for it.
									// Otherwise a limited press does nothing past the ad-limit
									// post.
									if (navController.checkNavExist(ScreenName.SubscriptionScreen)) {
										val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + Json.encodeToString(arg)
										Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
										Timber.d(route)
										navController.navigate(route, null, null)
									}
								} else {
									limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
									viewModel.postAction(SonyAction.ActionCommand(key))
								}
							})
						}
					)
				}
			}
		}
	}
	// A full-size row with remote padding that centers the pager's dot indicator at the top. It
	// follows pagerState, so the active dot tracks the current tab.
	Row(
		modifier = Modifier
			.fillMaxSize()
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
	// This top bar is shared from the Samsung remote. Its presses skip vibration but still post
	// RemotePressed and pass the key and isPremium to directionConnect.
	ViewTopSamsung(onClick = { key ->
		limitAdViewModel.postAction(LimitAdAction.RemotePressed)
		directionConnect(navController, uiSonyState.isConnected, {
			// DIRECTION and TRACKPAD only switch the direction control's mode. They send no
			// command and are not counted toward the usage limit.
			if (key == RemoteKey.DIRECTION || key == RemoteKey.TRACKPAD) {
				directionCurrent.value = key
			} else {
				if (limitRemote.value) {
					val arg = SubscriptionArg(
						"remote",
						"limit",
					)
					// Like tab 3, this opens the subscription screen only when checkNavExist
					// returns true.
					if (navController.checkNavExist(ScreenName.SubscriptionScreen)) {
						val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + Json.encodeToString(arg)
						Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
						Timber.d(route)
						navController.navigate(route, null, null)
					}
				} else {
					limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
					viewModel.postAction(SonyAction.ActionCommand(key))
				}
			}
		}, key, isPremium)
	})
	// The gap is twice paddingRemote, in dp.
	Spacer(modifier = Modifier.height((paddingRemote * 2).dp))
	// The direction control draws whichever mode directionCurrent holds, with an 80 dp margin. It
	// also receives isPremium and the navController.
	ViewDirection(
		key = directionCurrent.value,
		margin = 80.dp,
		onClick = { key ->
			limitAdViewModel.postAction(LimitAdAction.RemotePressed)
			directionConnect(navController, uiSonyState.isConnected, {
				// The touch_pad_use event is logged before the limit check. It is therefore logged
				// for trackpad presses even when the press is then sent to the subscription
				// screen.
				if (directionCurrent.value == RemoteKey.TRACKPAD)
					AnalyticsLogger.logEvent(AnalyticsEvent("touch_pad_use", null))
				if (limitRemote.value) {
					val arg = SubscriptionArg(
						"remote",
						"limit",
					)
					if (navController.checkNavExist(ScreenName.SubscriptionScreen)) {
						val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + Json.encodeToString(arg)
						Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
						Timber.d(route)
						navController.navigate(route, null, null)
					}
				} else {
					limitUsageViewModel.postAction(LimitUsageAction.RemotePress)
					viewModel.postAction(SonyAction.ActionCommand(key))
				}
			})
		},
		isPremium = isPremium, navController = navController
	)
}
