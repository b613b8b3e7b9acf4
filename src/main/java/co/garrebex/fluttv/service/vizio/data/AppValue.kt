/*
 * App launch payload. It uses upper-case JSON keys, and MESSAGE defaults to None when built in
 * code.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppValue(
    @SerializedName("APP_ID")
    val appId: String,
    @SerializedName("MESSAGE")
    val message: String = "None",
    @SerializedName("NAME_SPACE")
    val nameSpace: Int
)
