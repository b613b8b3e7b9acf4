/*
 * Serializable description of one TV app, including whether it is installed, for
 * kotlinx.serialization.
 */
package co.garrebex.remote.universal.ui.screen.channel.domain

import kotlinx.serialization.Serializable

@Serializable
data class TVApps(
    val appId: String,
    val name: String,
    val iconArtSmallUri: String,
    val isInstalled: Boolean,
)
