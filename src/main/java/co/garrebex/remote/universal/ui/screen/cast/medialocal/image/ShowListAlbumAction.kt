/*
 * Posts ShowListAlbum(true) to ImageLocalViewModel each time it is invoked.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

internal class ShowListAlbumAction(private val imageLocalViewModel: ImageLocalViewModel) :
    () -> Unit {
    override fun invoke() {
        imageLocalViewModel.postAction(ImageLocalAction.ShowListAlbum(true))
    }
}
