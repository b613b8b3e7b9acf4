/*
 * A bottom sheet for browsing local images and casting them. ImageLocalScreen collects the image
 * view model's state, mirrors its cast, album-list and current-album values into local
 * MutableState, and passes them to ViewTopImage and the grid content. User actions go back to the
 * view model through postAction, and the resulting state changes return through LaunchedEffect
 * blocks. Images are loaded the first time the sheet becomes visible, once the media permission
 * callback runs. backScreen is shared by both toolbars and the sheet: while casting it only leaves
 * cast mode, otherwise it closes the sheet.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import analytics.AnalyticsLogger
import android.Manifest
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.screen.cast.main.view.checkPermissionMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarCast
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarMedia
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Reports cast mode and the current image with next/previous availability to the caller through
 * the callbacks, and owns the grid scroll state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ImageLocalScreen(
    modalBottomSheetState: ModalBottomSheetState,
    navController:NavController,
    type:DeviceType?,
    imageLocalViewModel: ImageLocalViewModel,
    onCloseDialog:()->Unit,
    onEnableNextPrevious:(imageCurrent:LocalMedia?,enableNext:Boolean,enablePrevious:Boolean)->Unit,
    onScreenCast:(Boolean)->Unit,
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    appPremiumManager: AppPremiumManager = hiltViewModel()

){
    val context = LocalContext.current
    // Every LaunchedEffect below is keyed on a field of this state, so a change in that field
    // cancels and relaunches only the matching effect.
    val state by imageLocalViewModel.viewState.collectAsStateWithLifecycle()
    val limitState by limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val isShowAlbum = remember {
        mutableStateOf(false)
    }
    val isCast = remember {
        mutableStateOf(false)
    }
    val storekitViewModel by appPremiumManager.storekitStateFlow.collectAsStateWithLifecycle()
    val isPremium = remember(storekitViewModel.isPremium) {
        storekitViewModel.isPremium
    }
    val gridState = rememberLazyGridState()
    val albumCurrent = remember {
        mutableStateOf<Album?>(null)
    }
    // Kept across recompositions and set by the permission callback
    val firstOpen = remember {
        mutableStateOf(false)
    }
    // A fresh MutableState is created each time isLimitCast changes, so any value written into it
    // since then is replaced by the new flag.
    val limitCast = remember(limitState.isLimitCast) {
        mutableStateOf(limitState.isLimitCast)
    }
    // Runs once on first composition and again on each isCast change. The effect keyed on the same
    // value further down runs alongside it.
    LaunchedEffect(key1 = state.isCast) {
        onScreenCast(state.isCast)
    }
    // Keyed on imageCurrent alone, so a change in enableNext or enablePrevious while the image
    // stays the same is not reported to the caller.
    LaunchedEffect(state.imageCurrent){
        onEnableNextPrevious(
            state.imageCurrent,
            state.enableNext,
            state.enablePrevious
        )
        if (state.indexImage != null){
            // If imageCurrent changes during this 300 ms wait, the effect is cancelled and the
            // older index is never scrolled to.
            delay(300)
            // indexImage is read again here, and the !! depends on the null check just above.
            gridState.scrollToItem(state.indexImage!!)
        }

    }

    // Reruns on every open and close of the sheet, but the permission check and fetch happen only
    // while visible and only until firstOpen is set.
    LaunchedEffect(modalBottomSheetState.isVisible){
        if (modalBottomSheetState.isVisible){
            if (!firstOpen.value){
                // Android 13 (API 33) and later use the image-only media permission. Earlier
                // versions use general external storage read.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                // Once this callback has run, later openings of the sheet skip both the permission
                // check and the image fetch.
                checkPermissionMedia(permission, context,null) {
                    imageLocalViewModel.postAction(ImageLocalAction.FetchGetImages(context))
                    firstOpen.value = true
                }
            }
        }
    }
    LaunchedEffect(key1 = state.isCast) {
        isCast.value = state.isCast
    }
    // Copies view model state into the local MutableState that ViewTopImage and the content read.
    LaunchedEffect(key1 = state.isShowAlbum) {
        isShowAlbum.value = state.isShowAlbum
    }
    LaunchedEffect(key1 = state.albumCurrent) {
        albumCurrent.value = state.albumCurrent
    }
    BaseBottomSheet(sheetState = modalBottomSheetState, sheetContent = {
        if (modalBottomSheetState.isVisible){
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    ViewTopImage(
                        isCast = isCast,
                        controller = navController,
                        model = imageLocalViewModel,
                        isShowAlbum = isShowAlbum,
                        albumCurrent = albumCurrent,
                        onCloseDialog = onCloseDialog,
                        modalBottomSheetState = modalBottomSheetState,
                        isPremium = isPremium,
                        type = type
                    )
                },
                backgroundColor = Color505
            ) { paddingValues->
                ImageLocalScreenContent(
                    isCast, isShowAlbum, imageLocalViewModel.viewState.collectAsStateWithLifecycle(), imageLocalViewModel,
                    context, navController, limitCast, limitUsageViewModel, gridState
                )(paddingValues)
            }
        }

    }) {
        // Uses the same back logic as the toolbars, reading isCast at the time of the call.
        backScreen(scope,isCast.value,imageLocalViewModel,onCloseDialog,modalBottomSheetState)
    }

}
/**
 * Draws a small rounded handle bar above the album name, with an empty string when no album is
 * given.
 */
@Composable
fun NameInfoAlbum(album: Album?,onClick:()->Unit){
    Column (
        modifier = Modifier
            .fillMaxWidth(1f)
            .clickableSingle(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally ){
        Spacer(modifier = Modifier
            .padding(bottom = 4.dp)
            .height(4.dp)
            .width(40.dp)
            .background(ColorB9A, RoundedCornerShape(4.dp))
        )

        Text(text = album?.name ?:"", style = AppTextStyle.typography.body1.copy(color = ColorWhite, fontSize = 14.sp))
    }
}
/**
 * Shows the media toolbar with album controls when not casting, or the cast toolbar with a fixed
 * title while casting.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ViewTopImage(
    isCast: MutableState<Boolean>,
    controller: NavController,
    model: ImageLocalViewModel,
    isShowAlbum: MutableState<Boolean>,
    albumCurrent: MutableState<Album?>,
    onCloseDialog: () -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
    isPremium: Boolean,
    type: DeviceType?,
) {
    // Scope tied to this composable's lifetime, used by backScreen to hide the sheet.
    val scope = rememberCoroutineScope()
    if (!isCast.value){
        ToolBarMedia(navController = controller,
            nameAlbum = albumCurrent.value?.name, isShowAlbum = isShowAlbum.value, deviceType = type,
            onListAlbum = { model.postAction(ImageLocalAction.ShowListAlbum(!isShowAlbum.value)) },
            onBackScreen = {
                backScreen(scope,isCast.value,model,onCloseDialog,modalBottomSheetState)
            })

    }else{
        val casting = stringResource(id = R.string.cast_photo)
        ToolBarCast(navController = controller,
            title = casting, isPremium = isPremium, deviceType = type){
            backScreen(scope,isCast.value,model,onCloseDialog,modalBottomSheetState)
        }
    }

}
/**
 * The same analytics event is logged on both branches, and only the follow-up action differs.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun backScreen(scope: CoroutineScope, isCast: Boolean, model: ImageLocalViewModel, onCloseDialog: () -> Unit, modalBottomSheetState: ModalBottomSheetState) {
    if (isCast){
        AnalyticsLogger.logEvent("cast","cast")
        // Leaves cast mode by clearing the cast target, while the sheet stays open.
        model.postAction(ImageLocalAction.ShowCastImage(false,null,null,null))
    }else{
        AnalyticsLogger.logEvent("cast","cast")
        // onCloseDialog is called before the hide animation is launched, so the caller is told of
        // the close before the sheet is hidden.
        onCloseDialog()
        // hide is a suspend call, so it needs a coroutine. It is launched on the IO dispatcher
        // from the given scope.
        scope.launch(Dispatchers.IO) {
            modalBottomSheetState.hide()
        }
    }
}
