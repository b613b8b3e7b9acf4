/*
 * Builds the Compose screen for casting online video inside a bottom sheet, driven by the state of
 * CastVideoViewModel and LimitUsageViewModel. CastVideoScreen mirrors parts of that state into
 * local mutable holders, which are passed to the child builders, and shows either a cast-control
 * layout or a browsing layout depending on state.isCast. User choices and playback events go back
 * as CastVideoAction posts. A cast is counted with LimitUsageAction.CastPress, or, once the cast
 * limit is reached, the user is sent to the subscription route instead. ItemVideoInfo draws one
 * thumbnail tile, TrackVideo a millisecond seek slider, and backScreen decides what the back
 * gesture closes.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.webkit.WebView
import analytics.AnalyticsLogger
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.checkNavExist
import co.garrebex.remote.universal.ui.screen.browser.CastVideoBottomSheet
import co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlDialog
import co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog.DeviceNotSupportDialog
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color111
import co.garrebex.remote.universal.ui.theme.Color465
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorEF3
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadImageFromUrl
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Also reports isCast and next/previous availability upward through onScreenCast and
 * onEnableNextPrevious, and hosts a second sheet (castModalSheet) listing state.listVideo.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CastVideoScreen(
    navController: NavController,
    videoOnlineViewModel: CastVideoViewModel,
    modalBottomSheetState: ModalBottomSheetState,
    onScreenCast: (Boolean) -> Unit,
    onEnableNextPrevious: (LocalMedia?, Boolean, Boolean) -> Unit,
    onCloseDialog: () -> Unit,
    isCasting: Boolean = false,
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    deviceType: DeviceType?
) {
    // The State object is kept next to the delegated `state` because ToolBarCastContent,
    // CastVideoPaddingContent and the other child builders receive viewState itself and read it on
    // their own.
    val viewState = videoOnlineViewModel.viewState.collectAsStateWithLifecycle()
    val state by viewState
    val limitUsageState by limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // Mirrored from state.isShowDialogSupport by the effect below; DeviceNotSupportDialog receives
    // this holder, and its dismiss callback posts CloseDialog back to the view model.
    val showDialogNotSupport = remember { mutableStateOf(false) }
    val showVolumeControl = remember { mutableStateOf(false) }

    LaunchedEffect(key1 = state.isShowDialogSupport) {
        showDialogNotSupport.value = state.isShowDialogSupport
    }

    // Starts empty and is overwritten each time state.urlCurrent changes; the same holder is
    // shared with ToolbarContent and CastVideoListContent.
    val url = remember { mutableStateOf("") }
    LaunchedEffect(key1 = state.urlCurrent) {
        url.value = state.urlCurrent
    }
    // Keyed on state.isPremium, so a fresh holder is created whenever the flag changes and any
    // local write to the old one is dropped.
    val isPremium = remember(state.isPremium) { mutableStateOf(state.isPremium) }
    // Same keyed pattern: isLimitCast always restarts from limitUsageState.isLimitCast when that
    // value changes, and both cast paths below read it.
    val isLimitCast = remember(limitUsageState.isLimitCast) { mutableStateOf(limitUsageState.isLimitCast) }
    val scope = rememberCoroutineScope()
    // progress, icShow, webView and onTextUrl are only handed to the browsing layout, where the
    // toolbar and the list content share them.
    val progress = remember { mutableFloatStateOf(0f) }
    val icShow = remember { mutableStateOf(true) }
    val webView = remember { mutableStateOf<WebView?>(null) }
    val onTextUrl = remember { mutableStateOf("") }

    // Fires on first composition and on each change of mediaCurrent only; a change in enableNext
    // or enablePrevious alone does not re-send the flags.
    LaunchedEffect(key1 = state.mediaCurrent) {
        onEnableNextPrevious(state.mediaCurrent, state.enableNext, state.enablePrevious)
    }

    // Auto-plays the next media once the current one finishes
    LaunchedEffect(key1 = state.mediaStateInfo?.isFinish) {
        Timber.tag("CastVideoScreen").d(
            "isFinish: ${state.mediaStateInfo?.isFinish}, isAutoPlay: ${state.isAutoPlay}, enableNext: ${state.enableNext}"
        )
        // All three must hold: for example, isFinish true with isAutoPlay true but enableNext
        // false ends playback with no further action.
        if (state.mediaStateInfo?.isFinish == true && state.isAutoPlay && state.enableNext) {
            // When the cast limit is reached, the next item is not cast and the subscription
            // screen opens instead, with the reason "cast"/"limit".
            if (isLimitCast.value) {
                val screenName = ScreenName.SubscriptionScreen
                val arg = SubscriptionArg("cast", "limit")
                val parametersArg = Json.encodeToString(SubscriptionArg.serializer(), arg)
                // The route is the screen route plus a parametersArg query whose value is the JSON
                // form of the SubscriptionArg.
                val route = screenName.route + "?parametersArg=" + parametersArg
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(route)
                navController.navigate(route)
            } else {
                // The press is counted before NextMedia is posted, so each auto-advance uses up
                // one cast of the limit.
                limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                videoOnlineViewModel.postAction(CastVideoAction.NextMedia)
            }
        }
    }

    // Runs on first composition as well, so the caller learns the initial isCast value and not
    // only later changes.
    LaunchedEffect(key1 = state.isCast) {
        onScreenCast(state.isCast)
    }
    LaunchedEffect(state.mediaCurrent) {
        onEnableNextPrevious(state.mediaCurrent, state.enableNext, state.enablePrevious)
    }
    // A separate sheet from modalBottomSheetState; it starts hidden, is passed to
    // CastVideoSheetContent, and is shown with the video list through CastVideoBottomSheet below.
    val castModalSheet = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetContent = {
            if (modalBottomSheetState.isVisible) {
                if (state.isCast) {
                    // ToolBarCastContent returns a composable lambda, which the trailing ()
                    // invokes inside the topBar slot.
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        topBar = {
                            ToolBarCastContent(
                                isPremium = isPremium,
                                navController = navController,
                                deviceType = deviceType,
                                scope = scope,
                                viewState = viewState,
                                videoOnlineViewModel = videoOnlineViewModel,
                                onCloseDialog = onCloseDialog,
                                modalBottomSheetState = modalBottomSheetState
                            )()
                        },
                        backgroundColor = Color111
                    ) {
                        // CastVideoPaddingContent likewise returns a function of the Scaffold's
                        // inner padding, called here with it.
                        CastVideoPaddingContent(
                            viewState = viewState,
                            videoOnlineViewModel = videoOnlineViewModel,
                            limitCast = isLimitCast,
                            navController = navController,
                            limitUsageViewModel = limitUsageViewModel,
                            openVolumeControl = showVolumeControl
                        )(it)
                    }

                } else {
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        topBar = {
                            ToolbarContent(
                                navController = navController,
                                onTextUrl = onTextUrl,
                                url = url,
                                progress = progress,
                                visible = icShow,
                                scope = scope,
                                viewState = viewState,
                                videoOnlineViewModel = videoOnlineViewModel,
                                onCloseDialog = onCloseDialog,
                                modalBottomSheetState = modalBottomSheetState
                            )()
                        },
                        bottomBar = {
                            CastVideoSheetContent(viewState, webView, isCasting, scope, castModalSheet)
                        },
                        backgroundColor = Color111
                    ) {
                        // this@BaseBottomSheet passes on the receiver of the sheetContent lambda,
                        // so the list can lay itself out against the sheet's scope.
                        CastVideoListContent(
                            it,
                            this@BaseBottomSheet,
                            listState,
                            url,
                            icShow,
                            progress,
                            onTextUrl,
                            webView,
                            scope,
                            videoOnlineViewModel
                        )
                    }
                }
            }

        },
        onBack = {
            backScreen(
                scope = scope,
                isCast = state.isCast,
                onCloseDialog = onCloseDialog,
                model = videoOnlineViewModel,
                state = modalBottomSheetState
            )
        }
    )

    // Called with the chosen media and its position when the user picks an entry from the list
    // sheet.
    CastVideoBottomSheet(castModalSheet, state.listVideo) { videoMedia, position ->
        if (isLimitCast.value) {
            val screenName = ScreenName.SubscriptionScreen
            val arg = SubscriptionArg("cast", "limit")
            // Unlike the auto-play path, navigation happens here only when checkNavExist returns
            // true for the subscription screen.
            if (navController.checkNavExist(screenName)) {
                val parametersArg = Json.encodeToString(SubscriptionArg.serializer(), arg)
                val route = screenName.route + "?parametersArg=" + parametersArg
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(route)
                navController.navigate(route)
            }
        } else {
            // The cast is counted before the list sheet is hidden and the chosen item is sent for
            // casting.
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            // hide() suspends, so it runs in the remembered scope; the cast request below is
            // posted without waiting for the sheet to finish closing.
            scope.launch {
                castModalSheet.hide()
            }
            videoOnlineViewModel.postAction(
                CastVideoAction.ShowCastMedia(
                    true,
                    videoMedia,
                    position
                )
            )
        }
    }
    DeviceNotSupportDialog(showDialogNotSupport) {
        videoOnlineViewModel.postAction(CastVideoAction.CloseDialog)
    }
    // The dialog is composed only while the flag is true; CastVideoPaddingContent receives the
    // same holder as openVolumeControl to open it.
    if (showVolumeControl.value) {
        VolumeControlDialog(showVolumeControl)
    }

}

/**
 * The border marks the tile whose videoInfo.url equals that of the current media. Because the
 * comparison uses safe calls, a null url on both sides also counts as equal, so an item without
 * videoInfo is highlighted when nothing is current. A missing thumbnail is passed on as an empty
 * string.
 */
@Composable
fun ItemVideoInfo(
    localMediaCurrent: LocalMedia?,
    item: LocalMedia,
    onItemClick: (LocalMedia) -> Unit
) {
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
            .aspectRatio(1f)
            .then(
                if (item.videoInfo?.url == localMediaCurrent?.videoInfo?.url) Modifier.border(
                    BorderStroke(2.dp, Color5FF),
                    shape = RoundedCornerShape(2.dp)
                )
                else Modifier
            )
            .clickableSingle(onClick = {
                onItemClick.invoke(item)
            })
    ) {

        LoadImageFromUrl(
            imageUrl = item.videoInfo?.thumbnail ?: "", modifier = Modifier.fillMaxSize()
        )
        Text(
            text = formatTimeSeconds(item.duration),
            modifier = Modifier
                .padding(8.dp)
                .align(Alignment.BottomEnd),
            style = AppTextStyle.typography.caption.copy(
                color = ColorWhite,
                fontSize = 12.sp
            )
        )
    }
}

/**
 * Works entirely in milliseconds: the slider value is a position in ms and its range runs from 0
 * to durationMilli.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BoxScope.TrackVideo(
    durationMilli: Long?,
    trackPositionMilli: Long?,
    stateInfo: Community.StateInfo?,
    onTrackChange: (Community.SeekingInfo) -> Unit,
) {
    // The initial value is set only on first composition, and only while stateInfo exists,
    // isFinish is not true and a position is known; otherwise it is 0.
    val sliderPosition = remember {
        mutableFloatStateOf(
            if (stateInfo != null && stateInfo.isFinish != true && trackPositionMilli != null) {
                trackPositionMilli.toFloat()
            } else {
                0f
            }
        )
    }
    val interactionSource = remember { MutableInteractionSource() }
    val colors: SliderColors = SliderDefaults.colors(
        thumbColor = ColorEF3,
        activeTrackColor = ColorEF3,
        activeTickColor = ColorEF3,
        inactiveTrackColor = Color465,
        inactiveTickColor = Color465
    )
    // Each new trackPositionMilli from the receiver overwrites the local position, so a drag in
    // progress is replaced by the next reported position; a null position resets it to 0.
    LaunchedEffect(key1 = trackPositionMilli) {
        sliderPosition.floatValue = trackPositionMilli?.toFloat() ?: 0f
    }
    // Every value change, not only the release, sends a SeekingInfo with the duration and the new
    // position truncated to a Long, then moves the thumb locally.
    Slider(
        value = sliderPosition.floatValue,
        onValueChange = {
            onTrackChange.invoke(
                Community.SeekingInfo(
                    durationMilli,
                    it.toLong()
                )
            )
            sliderPosition.floatValue = it
        },
        modifier = Modifier
            .height(16.dp)
            .align(Alignment.BottomCenter),
        valueRange = 0f..if (stateInfo != null && stateInfo.isFinish != true && durationMilli != null) {
            // With durationMilli 120000 and position 30000 the range is 0..120000 and the thumb
            // sits at one quarter. With no stateInfo, a finished stream or a null duration, the
            // range collapses to 0..0.
            durationMilli.toFloat()
        } else {
            0f
        },
        interactionSource = interactionSource,
        thumb = {
            SliderDefaults.Thumb(
                interactionSource = interactionSource,
                modifier = Modifier.align(Alignment.Center),
                colors = colors,
                thumbSize = DpSize(12.dp, 12.dp)
            )
        },
        track = {
            SliderDefaults.Track(
                colors = colors,
                sliderState = it,
            )
        }
    )
}

/**
 * Called by the sheet's onBack. In cast mode it only leaves the cast layout and keeps the sheet
 * open; otherwise it closes the whole sheet.
 */
fun backScreen(
    scope: CoroutineScope,
    isCast: Boolean,
    model: CastVideoViewModel,
    onCloseDialog: () -> Unit,
    state: ModalBottomSheetState
) {
    if (isCast) {
        AnalyticsLogger.logEvent("cast", "cast")
        // ShowCastMedia with false and no media or position switches the view model out of cast
        // mode, so the sheet falls back to the browsing layout.
        model.postAction(CastVideoAction.ShowCastMedia(false, null, null))
    } else {
        AnalyticsLogger.logEvent("cast", "cast")
        // onCloseDialog runs first; hiding the sheet is then launched separately on Dispatchers.IO
        // because hide() suspends.
        onCloseDialog.invoke()
        scope.launch(Dispatchers.IO) {
            state.hide()
        }
    }
}
