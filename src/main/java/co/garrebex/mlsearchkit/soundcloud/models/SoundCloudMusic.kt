package co.garrebex.mlsearchkit.soundcloud.models

/**
 * Plain value holder; every field is required and non-null.
 */
data class SoundCloudMusic(val title: String,
                         val duration: Int,
                         val url: String,
                         val artist: String,
                         val thumbnail: String)
