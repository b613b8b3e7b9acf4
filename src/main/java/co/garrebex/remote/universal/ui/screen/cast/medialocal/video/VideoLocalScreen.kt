/*
 * Shows a modal bottom sheet for browsing local videos and casting them, driven by the viewState
 * of VideoLocalViewModel. VideoLocalScreen collects the video, cast-limit and premium states and
 * copies several view-state fields into local MutableState holders through LaunchedEffects. It
 * hands those holders to ViewTopVideo and VideoLocalScreenContent. User input goes back to the
 * view model as VideoLocalAction posts, and casting usage is counted with
 * LimitUsageAction.CastPress. backScreen serves both the toolbar back button and the sheet's own
 * back: in cast mode it leaves cast mode, otherwise it closes the sheet.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import analytics.AnalyticsLogger
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.cast.main.view.checkPermissionMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarCast
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlDialog
import co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog.DeviceNotSupportDialog
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.ColorC1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Hosts the video sheet plus the volume and device-not-supported dialogs. It reacts to view-state
 * changes with keyed LaunchedEffects, and each effect runs again only when its key value changes.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VideoLocalScreen(
    modalBottomSheetState: ModalBottomSheetState,
    navController: NavController,
    videoLocalViewModel: VideoLocalViewModel,
    onCloseDialog: () -> Unit,
    onEnableNextPrevious: (LocalMedia?, Boolean, Boolean) -> Unit,
    onScreenCast: (Boolean) -> Unit,
    deviceType: DeviceType?,
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
    val context = LocalContext.current
    val state by videoLocalViewModel.viewState.collectAsStateWithLifecycle()
    val limitState by limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val userPremiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // Keyed on the premium flag, so the remembered value is recomputed whenever the flag changes
    // and always matches userPremiumState.isPremium.
    val isPremium = remember(userPremiumState.isPremium) { userPremiumState.isPremium }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    val isShowAlbum = remember {
        mutableStateOf(false)
    }
    val isCast = remember {
        mutableStateOf(false)
    }
    val album = remember {
        mutableStateOf<Album?>(null)
    }
    val isOpenConfigBottomSheet = remember {
        mutableStateOf(false)
    }
    val showDialogNotSupport = remember {
        mutableStateOf(false)
    }
    // The dialog's visibility copies the view-model flag. Closing the dialog posts CloseDialog so
    // that the flag is cleared at its source.
    LaunchedEffect(key1 = state.isShowDialogSupport) {
        showDialogNotSupport.value = state.isShowDialogSupport
    }
    // Set to true only inside the permission-granted callback. If permission is refused, the check
    // runs again the next time the sheet becomes visible. This is plain remember, so the flag
    // resets whenever this composable leaves composition.
    var firstOpen by remember { mutableStateOf(false) }

    // Reports the current video and the next/previous flags to the caller. Because the key is only
    // videoCurrent, a change to enableNext alone does not re-send them.
    LaunchedEffect(key1 = state.videoCurrent) {
        onEnableNextPrevious(
            state.videoCurrent, state.enableNext, state.enablePrevious
        )

    }
    // Rebuilt whenever limitState.isLimitCast changes, so it always holds the latest value. When
    // true, every way of advancing (Next, auto-advance, picking a video while casting) opens the
    // subscription screen instead.
    val isNoLimit = remember(limitState.isLimitCast) {
        mutableStateOf(
            limitState.isLimitCast
        )
    }
    // Fires only when isFinish changes value. It advances only if playback finished, auto-play is
    // on and a next video exists. With the limit reached it opens the subscription screen;
    // otherwise it counts a cast and moves to the next video.
    LaunchedEffect(key1 = state.mediaStateInfo?.isFinish) {
        if (state.mediaStateInfo?.isFinish == true && state.isAutoPlay && state.enableNext) {
            if (isNoLimit.value) {
                // Serialized to JSON with the kotlinx serializer and appended as the parametersArg
                // query parameter of the subscription route.
                val arg = SubscriptionArg("cast", "limit")
                // Timber's tag applies only to the next log call on this thread, so it labels the
                // following Timber.d.
                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                Timber.d(arg.toString())
                navController.navigate(ScreenName.SubscriptionScreen.route + "?parametersArg=${
                    Json.encodeToString(SubscriptionArg.serializer(), arg)
                }")
            } else {
                // The cast is counted before NextMedia is posted, so the limit state is updated
                // for the auto-advance itself.
                limitUsageViewModel.postAction(LimitUsageAction.CastPress)
                videoLocalViewModel.postAction(VideoLocalAction.NextMedia(context))
            }
        }
    }
    val videoBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = false
    )
    // Copies the cast flag for the toolbar and content, and tells the caller whether the screen is
    // now casting.
    LaunchedEffect(key1 = state.isCast) {
        isCast.value = state.isCast
        onScreenCast(state.isCast)
    }
    LaunchedEffect(key1 = state.isShowAlbum) {
        isShowAlbum.value = state.isShowAlbum
    }

    LaunchedEffect(key1 = state.albumCurrent) {
        album.value = state.albumCurrent
    }

    // Scrolls the grid to the current video's index after 300 ms. If videoCurrent changes again
    // during the delay, this effect is cancelled and restarted, so only the latest index is
    // scrolled to.
    LaunchedEffect(key1 = state.videoCurrent) {
        if (state.indexVideo != null) {
            delay(300L)
            gridState.scrollToItem(state.indexVideo!!)
        }
    }
    // Only the change to visible does anything. Android 13 (TIRAMISU) and later need
    // READ_MEDIA_VIDEO; older releases use READ_EXTERNAL_STORAGE. The videos are fetched only from
    // the grant callback.
    LaunchedEffect(key1 = modalBottomSheetState.isVisible) {
        val isOpenBottomSheet = modalBottomSheetState.isVisible
        if (isOpenBottomSheet) {
            if (!firstOpen) {
                // Android 13 (TIRAMISU) and later use READ_MEDIA_VIDEO; older releases use
                // READ_EXTERNAL_STORAGE.
                val r =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_VIDEO else android.Manifest.permission.READ_EXTERNAL_STORAGE
                // On grant, the fetch is posted first and firstOpen is set afterwards, so later
                // openings of the sheet skip both the permission check and the fetch.
                checkPermissionMedia(r, context, null) {
                    videoLocalViewModel.postAction(VideoLocalAction.FetchGetVideos(context))
                    firstOpen = true
                }
            }
        }
    }

    BaseBottomSheet(sheetState = modalBottomSheetState,
        sheetContent = {
            if (modalBottomSheetState.isVisible) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {
                        ViewTopVideo(
                            isCast = isCast,
                            videoLocalViewModel = videoLocalViewModel,
                            isShowAlbum = isShowAlbum,
                            albumCurrent = album,
                            onCloseDialog = onCloseDialog,
                            modalBottomSheetState = modalBottomSheetState,
                            isPremium = isPremium,
                            deviceType = deviceType
                        )
                    },
                    backgroundColor = Color505
                ) {
                    // VideoLocalScreenContent returns a composable lambda, which is called here
                    // with the Scaffold's content padding. The view state is passed as a State
                    // object, so the content reads the latest value itself.
                    VideoLocalScreenContent(
                        isCast, isShowAlbum, videoLocalViewModel.viewState.collectAsStateWithLifecycle(), videoLocalViewModel,
                        context, isOpenConfigBottomSheet, isNoLimit, navController, limitUsageViewModel, gridState
                    )(it)
                }
            }
        },
        onBack = {
            backScreen(scope, isCast.value, videoLocalViewModel, onCloseDialog, modalBottomSheetState)
        })

    // The dialog is composed only while the flag is true. It receives the MutableState itself, so
    // it can read and change the same flag.
    if (isOpenConfigBottomSheet.value) {
        VolumeControlDialog(
            showDialog = isOpenConfigBottomSheet,
        )
    }


    DeviceNotSupportDialog(showDialog = showDialogNotSupport, onClose = {
        videoLocalViewModel.postAction(VideoLocalAction.CloseDialog)
    })

}


/**
 * Draws the rounded, tinted panel holding a three-column video grid. A null or empty list leaves
 * only the empty panel.
 */
@Composable
internal fun UiVideoBottomCast(
    videos: List<LocalMedia>?,
    videoCurrent: LocalMedia?,
    onVideo: (LocalMedia, Int) -> Unit,
    stateGrid: LazyGridState,
) {
    Row(
        modifier = Modifier
            .background(
                color = ColorC1D,
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
            )
            .fillMaxSize()
            .padding(16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        videos?.also {
            if (it.isNotEmpty()) {
                LazyVerticalGrid(columns = GridCells.Fixed(3), state = stateGrid) {
                    // Items are keyed by their position, so each key is just the index from 0 to
                    // size minus 1.
                    items(it.size, key = {
                        return@items it
                    }) { i ->
                        VideoGridItem(it, videoCurrent, onVideo)(this, i)
                    }
                    // The spacer occupies one grid cell after the last video. With 3 videos it
                    // starts a new row; with 4 videos it sits beside the fourth.
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * Chooses the toolbar by cast mode: the media toolbar with the album picker when not casting, and
 * the cast toolbar titled from R.string.cast_video when casting. Back in either toolbar goes
 * through backScreen.
 */
@Composable
fun ViewTopVideo(
    isCast: MutableState<Boolean>,
    videoLocalViewModel: VideoLocalViewModel,
    isShowAlbum: MutableState<Boolean>,
    albumCurrent: MutableState<Album?>,
    onCloseDialog: () -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
    isPremium: Boolean,
    deviceType: DeviceType?
) {
    val scope = rememberCoroutineScope()
    if (!isCast.value) {
        ToolBarMedia(title = null, nameAlbum = albumCurrent.value?.name,
            isShowAlbum = isShowAlbum.value,
            deviceType = deviceType, onListAlbum = {
                videoLocalViewModel.postAction(VideoLocalAction.ShowListAlbum(!isShowAlbum.value))
            }) {
            backScreen(scope, isCast.value, videoLocalViewModel, onCloseDialog, modalBottomSheetState)
        }
    } else {
        ToolBarCast(title = stringResource(id = R.string.cast_video), isPremium = isPremium, deviceType = deviceType) {
            backScreen(scope, isCast.value, videoLocalViewModel, onCloseDialog, modalBottomSheetState)
        }
    }
}

/**
 * Both branches log the same analytics event first.
 */
private fun backScreen(
    scope: CoroutineScope,
    isCast: Boolean,
    videoLocalViewModel: VideoLocalViewModel,
    onCloseDialog: () -> Unit,
    modalBottomSheetState: ModalBottomSheetState
) {
    if (isCast) {
        AnalyticsLogger.logEvent("cast", "cast")
        // Leaves cast mode by posting ShowCastVideo with isCast false and no video, index or
        // context. The sheet itself stays open.
        videoLocalViewModel.postAction(
            VideoLocalAction.ShowCastVideo(
                isCast = false,
                video = null,
                videoIndex = null,
                context = null,
            )
        )
    } else {
        AnalyticsLogger.logEvent("cast", "cast")
        // The close callback runs synchronously, and only then is the suspending hide animation
        // launched in the given scope.
        onCloseDialog()
        scope.launch(Dispatchers.IO) {
            modalBottomSheetState.hide()
        }

    }
}
