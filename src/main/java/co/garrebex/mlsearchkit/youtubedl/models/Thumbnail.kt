package co.garrebex.mlsearchkit.youtubedl.models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so any missing key still decodes.
 */
@Serializable
data class Thumbnail(val url: String? = null,
                     val height: Int = 0,
                     val width: Int = 0)
