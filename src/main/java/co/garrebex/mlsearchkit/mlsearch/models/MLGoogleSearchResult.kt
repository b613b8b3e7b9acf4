package co.garrebex.mlsearchkit.mlsearch.models

/** One item the page script read out of a results page; fields it did not find are empty. */
data class MLGoogleSearchResult(
    val id: String,
    val thumbnail: String,
    val url: String,
    val resolution: String,
    val resolutionThumb: String,
    val site: String,
    val title: String,
    val channel: String,
    val duration: String,
    val isLive: Boolean
)
