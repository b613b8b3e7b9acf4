/*
 * Models one remote-config subscription entry, which Gson fills by matching the snake_case keys in
 * each @SerializedName.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Only introSubscription is non-nullable; subscription and introSubscriptionV2 may be null.
 */
@Serializable
@Keep
data class RemoteContentSubscription(
    @SerializedName("subscription")
    val subscription: String?,
    @SerializedName("intro_subscription")
    val introSubscription: RemoteContentIntroSubs,
    @SerializedName("intro_subscription_v2")
    val introSubscriptionV2: RemoteContentIntroSubs?
)
