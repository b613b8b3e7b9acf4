/*
 * Holds one search result's artist, collection name, artwork URL, track page URL and feed URL.
 */
package co.garrebex.mlsearchkit.podcast.models

data class SearchItem(
    val artistName: String,
    val trackViewUrl: String,
    val feedUrl: String,
    val artworkUrl: String,
    val collectionName: String,
)
