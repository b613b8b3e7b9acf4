/*
 * Holds one sub item of a DialogLimit; every field is nullable, so callers must handle any of them
 * being absent.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DialogLimitItem(
    @SerialName("id")
    val id: String?,
    @SerialName("productId")
    val productId: String?,
    @SerialName("isActive")
    val isActive: Boolean?
)
