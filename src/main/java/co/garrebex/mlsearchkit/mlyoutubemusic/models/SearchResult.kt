package co.garrebex.mlsearchkit.mlyoutubemusic.models

/**
 * One page of results; token fetches the next page and is null when there is none.
 */
data class SearchResult(
    val musics: List<Music>,
    val token: String? = null
)
