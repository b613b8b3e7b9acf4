/*
 * Holds two string lists, subscriptions and iaps, read from remote config.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RemoteSubscriptionProducts(
    @SerializedName("subscriptions")
    val subscriptions: List<String>,
    @SerializedName("iaps")
    val iaps: List<String>
)
