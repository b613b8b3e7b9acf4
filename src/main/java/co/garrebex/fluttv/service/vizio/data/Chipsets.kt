/*
 * Holds the payload entries listed under the JSON key "*"; callers use the first entry.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Chipsets(
    @SerializedName("*")
    val x: List<X>
)
