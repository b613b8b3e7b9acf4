/*
 * Serializable holder of two nullable Boolean flags, named for the cast and channel bottom tabs.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RemotePremiumBottomTab(
    val bottom_tab_cast: Boolean?,
    val bottom_tab_channel: Boolean?,
)
