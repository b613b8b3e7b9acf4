/*
 * Defines a closed set of events, each carrying the new value for one piece of local image screen
 * state, so an exhaustive when over them must handle every case.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class ImageLocalEvent {

    data class UpdateImages(val images: List<LocalMedia>) : ImageLocalEvent()

    data class UpdateAlbumsImage(val albums: List<Album>) : ImageLocalEvent()

    data class UpdateMapAlbumImages(val mapAlbums: Map<Long, List<LocalMedia>>) :
        ImageLocalEvent()

    data class UpdateAlbumCurrent(val albumCurrent: Album?) : ImageLocalEvent()

    /**
     * Both fields are nullable and set independently, so nothing forces the image and its index to
     * agree.
     */
    data class UpdateImageCurrent(val image: LocalMedia?, val indexImage: Int?) : ImageLocalEvent()

    data class UpdateLoading(val isLoading: Boolean) : ImageLocalEvent()

    data class UpdateShowAlbum(val isShowAlbum: Boolean) : ImageLocalEvent()

    data class UpdateShowCastImage(val isCast: Boolean) : ImageLocalEvent()

}
