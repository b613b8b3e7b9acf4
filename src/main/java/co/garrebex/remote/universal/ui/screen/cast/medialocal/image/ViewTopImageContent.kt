/*
 * Forwards all of its parameters to ViewTopImage unchanged and in the same order, adding nothing
 * of its own. The cast, album-visibility and current-album MutableState objects are passed by
 * reference, so any changes made to them inside ViewTopImage are visible to the caller.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.data.model.media.Album

@Composable
internal fun ViewTopImageContent(
    isCast: MutableState<Boolean>,
    navController: NavController,
    imageLocalViewModel: ImageLocalViewModel,
    isShowAlbum: MutableState<Boolean>,
    albumCurrent: MutableState<Album?>,
    onCloseDialog: () -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
    isPremium: Boolean,
    deviceType: DeviceType
) {
    ViewTopImage(
        isCast,
        navController,
        imageLocalViewModel,
        isShowAlbum,
        albumCurrent,
        onCloseDialog,
        modalBottomSheetState,
        isPremium,
        deviceType
    )
}
