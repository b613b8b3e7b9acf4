package co.garrebex.mlsearchkit.mlyoutubemusic.models

data class MusicArtist(
    val artistId: String,
    val name: String,
    val viewCount: Long = 0L,
    val thumbnail: String
)
