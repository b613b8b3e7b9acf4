/*
 * One key action with its code and codeset, serialized under ACTION, CODE and CODESET.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KeyList(
    @SerializedName("ACTION")
    val action: String,
    @SerializedName("CODE")
    val code: Int,
    @SerializedName("CODESET")
    val codeset: Int
)
