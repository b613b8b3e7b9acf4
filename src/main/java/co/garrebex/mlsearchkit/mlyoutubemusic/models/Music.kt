package co.garrebex.mlsearchkit.mlyoutubemusic.models

/**
 * A track; timeDuration is "hh:mm:ss" or the text the search shows, null when unknown.
 */
data class Music(
    val videoId: String,
    val name: String,
    val viewCount: Long,
    val imageMusic: String,
    val arist: MusicArtist,
    val timeDuration: String? = null
)
