/*
 * Turns the album-list flag on in the view model, then opens the same local music bottom sheet
 * that album selection opens.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowListAlbumClick(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val scope: CoroutineScope,
    private val modalListMusicLocalBottom: ModalBottomSheetState,
): () -> Unit {
    override fun invoke() {
        audioLocalViewModel.postAction(AudioLocalAction.ShowListAlbum(true))
        // Showing the sheet suspends while it animates, so it runs in the given scope.
        scope.launch {
            showModalListMusicLocalBottom(modalListMusicLocalBottom)
        }
    }
}
