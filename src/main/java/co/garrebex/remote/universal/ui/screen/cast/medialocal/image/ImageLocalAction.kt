/*
 * Models the local image screen's events as a sealed class, so a when over them can be exhaustive
 * without an else branch. Each subclass carries only the values its event needs.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context

import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class ImageLocalAction {
    data class FetchGetImages(val context: Context) : ImageLocalAction()
    data class ShowListAlbum(val isShow: Boolean) : ImageLocalAction()
    /**
     * All four fields are nullable, so a cast event may arrive without an image, context or index.
     */
    data class ShowCastImage(
        val isCast: Boolean,
        val image: LocalMedia?,
        val context: Context?,
        val imageIndex: Int?
    ) : ImageLocalAction()

    data class ShowCastImagePosition(
        val context: Context?,
        val indexImage: Int?
    ) : ImageLocalAction()

    /**
     * Events with no payload are singleton objects, so every use shares one instance.
     */
    object CloseMedia : ImageLocalAction()
    data class NextMedia(val context: Context?) : ImageLocalAction()
    data class PreviousMedia(val context: Context?) : ImageLocalAction()
    data class SelectAlbum(val album: Album) : ImageLocalAction()
    object ReOpenCastImage: ImageLocalAction()
    object ClearCast: ImageLocalAction()
}
