/*
 * Holds an immutable snapshot of the local image screen, read through `uiImageLocalState`: loading
 * and album flags, the album list, per-album image map, current image and index, and whether
 * previous/next actions are enabled.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

data class ImageLocalState(
    val isLoading:Boolean=false,
    val isShowAlbum:Boolean=false,
    val albums:List<Album> = mutableListOf(),
    val images:List<LocalMedia>?=null,
    val albumCurrent:Album?=null,
    val mapAlbums:Map<Long,List<LocalMedia>> = hashMapOf(),
    val isCast:Boolean = false,
    val imageCurrent:LocalMedia?=null,
    val indexImage:Int ?= 0,
    val enableNext:Boolean = false,
    val enablePrevious:Boolean = false
)
