/*
 * Wraps the ViewTopVideo composable in a function object that can be passed where a @Composable ()
 * -> Unit is expected. Each call hands every constructor value to ViewTopVideo in declaration
 * order. The mutable states isCast, isShowAlbum and albumCurrent are passed as the same objects
 * the creator holds, so changes made through them are shared.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.data.model.media.Album

internal class TopVideoBlock(
    private val isCast: MutableState<Boolean>,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val isShowAlbum: MutableState<Boolean>,
    private val albumCurrent: MutableState<Album?>,
    private val onCloseDialog: () -> Unit,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val isPremium: Boolean,
    private val deviceType: DeviceType
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ViewTopVideo(
            isCast,
            videoLocalViewModel,
            isShowAlbum,
            albumCurrent,
            onCloseDialog,
            modalBottomSheetState,
            isPremium,
            deviceType
        )
    }
}
