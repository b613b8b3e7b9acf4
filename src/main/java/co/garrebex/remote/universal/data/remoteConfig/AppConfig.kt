/*
 * Holds two app settings mapped from remote config JSON: an LG cast flag and a sub version number.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppConfig(
    @SerialName("enable_cast_lg")
    val enableCastLg: Boolean = true,
    @SerialName("sub_version")
    val subVersion: Int = 1
)
