/*
 * Holds a remote-config title and description pair, both nullable, read by Gson or
 * kotlinx.serialization.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RemoteContentIntroSubs(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
)
