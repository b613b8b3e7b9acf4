/*
 * Asks the video view model to show the album list by posting ShowListAlbum with true.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

internal class ShowAlbumListAction(
    private val videoLocalViewModel: VideoLocalViewModel
) : () -> Unit {
    override fun invoke() {
        videoLocalViewModel.postAction(VideoLocalAction.ShowListAlbum(true))
    }
}
