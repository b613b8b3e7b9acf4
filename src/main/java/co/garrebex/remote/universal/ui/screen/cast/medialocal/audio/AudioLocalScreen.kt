/*
 * Builds the local-audio casting sheet. One bottom sheet holds a toolbar and player content, and a
 * second sheet lists tracks and albums, all driven by the AudioLocalViewModel and
 * LimitUsageViewModel state flows. LaunchedEffect blocks react to state changes: they forward cast
 * status and next/previous availability to the caller, fetch audio once media permission is
 * granted, and auto-advance finished tracks. Picking a track from the list or auto-advancing first
 * checks the cast limit. When limited, it navigates to the subscription route; otherwise it posts
 * a cast press and then the play action. The toolbar and the sheet's back handler share one back
 * path.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.Manifest
import android.os.Build
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.navigation.NavController
import analytics.AnalyticsLogger
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.cast.main.view.checkPermissionMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarCast
import co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog.DeviceNotSupportDialog
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.Color505
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Hosts both sheets and the unsupported-device dialog. onScreenCast is called each time the view
 * model's isCast flag changes. onEnableNextPrevious is called with the current track and the
 * next/previous flags each time the current track changes, so the caller's controls follow the
 * playing item.
 */
@Composable
fun AudioLocalScreen(
    navController: NavController,
    modalBottomSheetState: ModalBottomSheetState,
    audioLocalViewModel: AudioLocalViewModel,
    onCloseDialog: () -> Unit,
    onEnableNextPrevious: (
        audioCurrent: LocalMedia?,
        enableNext: Boolean,
        enablePrevious: Boolean,
    ) -> Unit,
    onScreenCast: (Boolean) -> Unit,
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    deviceType: DeviceType?,
) {
    val scope = rememberCoroutineScope()
    val audioLocalViewState = audioLocalViewModel.viewState.collectAsStateWithLifecycle()
    val viewState = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val storekitState = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // Plain Boolean snapshot of the premium flag, recomputed only when the stored premium value
    // changes.
    val isPremium: Boolean = remember(storekitState.value.isPremium) {
        storekitState.value.isPremium
    }

    // Wrapped in a MutableState that is re-created whenever the limit flag changes, so the click
    // and auto-advance lambdas read the latest limit through .value.
    val isLimitCast = remember(viewState.value.isLimitCast) {
        mutableStateOf(viewState.value.isLimitCast)
    }
    val context = LocalContext.current
    val listMusicState = rememberLazyListState()
    // Survives recomposition only, not leaving the composition; it stays false until permission is
    // granted, so each later opening of the sheet retries the check.
    val firstOpen = remember { mutableStateOf(false) }
    val openVolumeControl = remember { mutableStateOf(false) }
    val isShowDialog = remember { mutableStateOf(false) }

    // Mirrors the view-model flag into local state because DeviceNotSupportDialog takes a
    // MutableState.
    LaunchedEffect(key1 = audioLocalViewState.value.isShowDialogSupport) {
        isShowDialog.value = audioLocalViewState.value.isShowDialogSupport
    }

    LaunchedEffect(key1 = audioLocalViewState.value.isCast) {
        onScreenCast(audioLocalViewState.value.isCast)
    }

    // When the current track finishes, move on to the next one if replay or shuffle is on
    LaunchedEffect(key1 = audioLocalViewState.value.mediaStateInfo?.isFinish) {
        // Keyed on isFinish, so this runs only when that flag changes. Example: finished with
        // enableNext true but replay NONE and shuffle off does nothing; the same case with shuffle
        // on advances.
        if (audioLocalViewState.value.mediaStateInfo?.isFinish == true &&
            audioLocalViewState.value.enableNext &&
            (
                audioLocalViewState.value.replayAudio != ReplayAudio.NONE ||
                    audioLocalViewState.value.isShuffle
                )
        ) {
            if (isLimitCast.value) {
                // The route is the subscription route plus a parametersArg query holding the
                // JSON-encoded SubscriptionArg.
                val subscriptionArg = SubscriptionArg("cast", "limit")
                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                    Json.encodeToString(SubscriptionArg.serializer(), subscriptionArg)
                // Timber.tag applies only to the next log call, which is the route debug line
                // below.
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                Timber.d(route)
                navController.navigate(route, null, null)
            } else {
                // The cast press is posted before NextMedia, so each auto-advanced track counts
                // against the usage limit.
                limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                audioLocalViewModel.postAction(
                    AudioLocalAction.NextMedia(context, false),
                )
            }
        }
    }

    LaunchedEffect(key1 = audioLocalViewState.value.audioCurrent) {
        onEnableNextPrevious(
            audioLocalViewState.value.audioCurrent,
            audioLocalViewState.value.enableNext,
            audioLocalViewState.value.enablePrevious,
        )
    }

    LaunchedEffect(key1 = modalBottomSheetState.isVisible) {
        if (modalBottomSheetState.isVisible) {
            if (!firstOpen.value) {
                // READ_MEDIA_AUDIO is requested on Android 13 (TIRAMISU) and newer,
                // READ_EXTERNAL_STORAGE on older releases.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_AUDIO
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                // Only the granted path is handled here; on grant the audio fetch is posted and
                // firstOpen is set so the fetch is not repeated.
                checkPermissionMedia(
                    permission = permission,
                    context = context,
                    launcher = null,
                    onGranted = {
                        audioLocalViewModel.postAction(AudioLocalAction.FetchGetAudio(context))
                        firstOpen.value = true
                    },
                )
            }
        }
    }
    // Rejecting HalfExpanded and skipping it keeps the track list either hidden or fully expanded.
    val modalListMusicBottomState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    // Lets the view model close the track list; hide() suspends, which this effect's coroutine
    // allows.
    LaunchedEffect(audioLocalViewState.value.closeListMusic) {
        if (audioLocalViewState.value.closeListMusic) {
            modalListMusicBottomState.hide()
        }
    }
    // Reports visibility back so the view model's closeListMusic matches the sheet. Example: the
    // user swipes the list away, isVisible turns false, and CloseListMusic(true) is posted.
    LaunchedEffect(modalListMusicBottomState.isVisible) {
        audioLocalViewModel.postAction(
            AudioLocalAction.CloseListMusic(modalListMusicBottomState.isVisible.not()),
        )
    }
    BaseBottomSheet(
        modalBottomSheetState,
        sheetContent = {
            if (modalBottomSheetState.isVisible) {
                // AudioLocalScreenContent returns a function that is called with the Scaffold's
                // inner padding.
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {
                        UITopAudio(
                            navController,
                            audioLocalViewState.value.isCast,
                            audioLocalViewModel,
                            onCloseDialog,
                            modalBottomSheetState,
                            isPremium,
                            deviceType,
                        )
                    },
                    backgroundColor = Color505,
                    content = {
                        AudioLocalScreenContent(
                            audioLocalViewState,
                            openVolumeControl,
                            listMusicState,
                            audioLocalViewModel,
                            context,
                            isLimitCast,
                            navController,
                            limitUsageViewModel,
                            scope,
                            modalListMusicBottomState,
                        )(it)
                    },
                )
            }
        },
        onBack = {
            backScreen(
                scope,
                audioLocalViewState.value.isCast,
                audioLocalViewModel,
                onCloseDialog,
                modalBottomSheetState,
            )
        },
    )
    // Composed beside the outer sheet rather than inside it; visibility is controlled only by
    // modalListMusicBottomState.
    ListAudioBottom(
        modalListMusicBottomState,
        audioLocalViewState.value.audios,
        audioLocalViewState.value.albums,
        audioLocalViewState.value.isShowAlbum,
        deviceType,
        onAlbumClick = {
            audioLocalViewModel.postAction(AudioLocalAction.SelectAlbum(it))
        },
        onMusicClick = { index, localMedia ->
            if (isLimitCast.value) {
                // Same subscription redirect as the auto-advance path, used when the cast limit is
                // reached.
                val subscriptionArg = SubscriptionArg("cast", "limit")
                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                    Json.encodeToString(SubscriptionArg.serializer(), subscriptionArg)
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                Timber.d(route)
                navController.navigate(route, null, null)
            } else {
                // Counts the press before asking the view model to show and cast the chosen track,
                // passing its list index along with the media.
                limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                audioLocalViewModel.postAction(
                    AudioLocalAction.ShowCastAudio(
                        true,
                        localMedia,
                        context,
                        index,
                    ),
                )
            }
        },
        isPremium,
    )
    // Dismissing posts CloseDialog, which is expected to clear isShowDialogSupport; the effect
    // above then mirrors that value into isShowDialog.
    DeviceNotSupportDialog(isShowDialog) {
        audioLocalViewModel.postAction(AudioLocalAction.CloseDialog)
    }
}

/**
 * Toolbar titled with the music string. Its back action goes to backScreen with a coroutine scope
 * owned by this composable.
 */
@Composable
fun UITopAudio(
    navController: NavController,
    isCast: Boolean,
    audioLocalViewModel: AudioLocalViewModel,
    onCloseDialog: () -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
    isPremium: Boolean,
    deviceType: DeviceType?,
) {
    val scope = rememberCoroutineScope()
    ToolBarCast(
        navController,
        stringResource(R.string.music),
        isPremium,
        deviceType,
    ) {
        backScreen(scope, isCast, audioLocalViewModel, onCloseDialog, modalBottomSheetState)
    }
}

/**
 * Back has two outcomes. While casting, it posts ShowCastAudio with false and null media, index
 * and context, and the sheet stays open. Otherwise it calls onCloseDialog and hides the sheet.
 * Both branches log the same analytics event.
 */
private fun backScreen(
    scope: CoroutineScope,
    isCast: Boolean,
    audioLocalViewModel: AudioLocalViewModel,
    onCloseDialog: () -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
) {
    if (isCast) {
        AnalyticsLogger.logEvent("cast", "cast")
        audioLocalViewModel.postAction(AudioLocalAction.ShowCastAudio(false, null, null, null))
    } else {
        AnalyticsLogger.logEvent("cast", "cast")
        onCloseDialog()
        // hide() is a suspend function, so it is launched in the given scope instead of being
        // called directly from the click handler.
        scope.launch {
            modalBottomSheetState.hide()
        }
    }
}
