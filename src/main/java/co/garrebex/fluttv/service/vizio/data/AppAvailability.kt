/*
 * Gson model that pairs an app id with its per-chipset launch payloads.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppAvailability(
    @SerializedName("chipsets")
    val chipsets: Chipsets,
    @SerializedName("id")
    val id: String
)
