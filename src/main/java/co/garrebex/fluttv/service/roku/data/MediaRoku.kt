/*
 * Holds one media item: id, title, url and type must be passed while the others default, and only
 * angle and isInitialized are mutable.
 */
package co.garrebex.fluttv.service.roku.data

data class MediaRoku(
    val id: String?,
    val title: String?,
    val url: String?,
    val type: MediaRokuType?,
    val duration: Int? = 0,
    val thumbnail: String? = "",
    val mimeType: String? = "",
    val artist: String? = "",
    var angle: Int? = 0,
    var isInitialized: Boolean? = true
)
