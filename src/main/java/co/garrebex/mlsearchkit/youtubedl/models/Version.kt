/*
 * Holds version metadata decoded with kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package co.garrebex.mlsearchkit.youtubedl.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input missing any of these keys still decodes.
 */
@Serializable
data class Version(
    val version: String? = null,
    @SerialName("current_git_head")
    val currentGitHead: String? = null,
    @SerialName("release_git_head")
    val releaseGitHead: String? = null,
    val repository: String? = null
)
