/*
 * Suspending wrapper that shows the given bottom sheet and must be called from a coroutine.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import androidx.compose.material.ModalBottomSheetState

internal suspend fun showModalListMusicLocalBottom(
    modalListMusicLocalBottom: ModalBottomSheetState
){
    modalListMusicLocalBottom.show()
}
