package co.garrebex.mlsearchkit.mlyoutubemusic.models

/**
 * The API key and the web client's name and version read from the music home page.
 */
data class AuthInfo(
    val key: String,
    val clientName: String,
    val clientVersion: String
)
