/*
 * Holds one episode's fields; author, content URL and duration may be null.
 */
package co.garrebex.mlsearchkit.podcast.models

data class Episode(
    val guid: String,
    val title: String,
    val description: String,
    val author: String? = null,
    val contentUrl: String? = null,
    val duration: String? = null
)
