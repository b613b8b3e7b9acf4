package co.garrebex.mlsearchkit.yt5s.models

/**
 * The outcome of a conversion: the download link on success, the reason otherwise.
 */
data class Yt5sResult(
    val success: Boolean,
    val result: String? = null,
    val message: String? = null
)
