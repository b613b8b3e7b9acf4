package co.garrebex.mlsearchkit.yt5s.models

/**
 * The convert endpoint and the request key read from the site's page and scripts.
 */
data class Yt5sInfo(
    val url: String,
    val key: String
)
