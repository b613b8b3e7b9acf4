/*
 * Handles picking an album. It stores the album in the view model, turns the album-list flag off
 * and then opens the local music bottom sheet.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import androidx.compose.material.ModalBottomSheetState
import co.garrebex.remote.universal.data.model.media.Album
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectAlbumClick(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val scope: CoroutineScope,
    private val modalListMusicLocalBottom: ModalBottomSheetState,
): (Album) -> Unit {
    override fun invoke(album: Album) {
        audioLocalViewModel.postAction(
            AudioLocalAction.SelectAlbum(album = album)
        )
        audioLocalViewModel.postAction(AudioLocalAction.ShowListAlbum(false))
        // show() is a suspend call, so it runs in a launched coroutine, and both actions are
        // posted before it starts.
        scope.launch {
            showModalListMusicLocalBottom(modalListMusicLocalBottom)
        }
    }
}
