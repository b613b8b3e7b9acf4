/*
 * One media item: a content Uri with its mime type, owning album and display metadata, tagged by
 * MediaType. It may also hold youtubedl-android VideoInfo or an IPTV object, and duration defaults
 * to 0.
 */
package co.garrebex.remote.universal.data.model.media

import android.net.Uri

import co.garrebex.remote.universal.data.model.IPTV

import com.yausername.youtubedl_android.mapper.VideoInfo

data class LocalMedia(
    val contentUri: Uri,
    val mimeType: String?,
    val idOfAlbum: Long,
    val nameOfAlbum: String?,
    val duration: Long = 0,
    val urlImage: String? = null,
    val thumbnail: String? = null,
    val title: String? = null,
    val artist: String? = null,
    val mediaType: MediaType,
    val videoInfo: VideoInfo? = null,
    val ipTV: IPTV? = null
)
