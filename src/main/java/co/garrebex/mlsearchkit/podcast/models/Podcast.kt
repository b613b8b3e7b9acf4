/*
 * Holds a podcast's display fields together with its list of Episode values.
 */
package co.garrebex.mlsearchkit.podcast.models

data class Podcast(
    val title: String,
    val image: String,
    val copyright: String,
    val episodes: List<Episode>,
    val link: String
)
