/*
 * Holds one SoundCloud track's name, duration, page, uploader and artwork link.
 */
package co.garrebex.mlsearchkit.soundcloud.models

data class SoundCloudMusic(val name: String,
                         val duration: Int,
                         val pageUrl: String,
                         val user: String,
                         val imageUrl: String)
