package co.garrebex.mlsearchkit.youtubedl.models

import kotlinx.serialization.Serializable

/**
 * One entry of a flat playlist as youtube-dl prints it; every field has a default, so entries
 * lacking any key still decode.
 */
@Serializable
data class VideoInfoSerial(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    val thumbnails: List<Thumbnail> = emptyList()
)
