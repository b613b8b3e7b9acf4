/*
 * Wraps an AppValue under the VALUE key for an app launch request.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppVizioRequest(
    @SerializedName("VALUE")
    val appValue: AppValue
)
