/*
 * Holds one subscription entry read from remote config, whose keys match the property names for
 * both Gson (via SerializedName) and kotlinx.serialization, with Keep preventing R8/ProGuard from
 * removing it.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * When decoded with kotlinx.serialization, id, productId, name, subName, isHighLight and isActive
 * must appear, though they may be null; omitted discount, dayTrial and order become 0.
 */
@Keep
@Serializable
data class RemoteConfigSubscription(
    @SerializedName("id")
    val id: String?,
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("subName")
    val subName: String?,
    @SerializedName("discount")
    val discount: Int = 0,
    @SerializedName("dayTrial")
    val dayTrial: Int = 0,
    @SerializedName("order")
    val order: Int = 0,
    @SerializedName("isHighLight")
    val isHighLight: Boolean?,
    @SerializedName("isActive")
    val isActive: Boolean?,
    @SerializedName("timeUnit")
    val timeUnit: String? = null,
    @SerializedName("priceName")
    val priceName: String? = null,
    @SerializedName("isLayoutPriority")
    val isLayoutPriority: Boolean? = null,
    @SerializedName("trialText")
    val trialText: String? = null,
)
