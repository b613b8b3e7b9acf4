/*
 * Serializable home argument; a missing isOpenFromIntro decodes as false.
 */
package co.garrebex.remote.universal.ui.screen.home

import kotlinx.serialization.Serializable

@Serializable
data class HomeArg(
    val isOpenFromIntro: Boolean = false
)
