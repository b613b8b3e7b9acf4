/*
 * Gson model for an app's catalogue details: icon image URL, creation date, description and
 * featured sort order, each read from its own JSON key.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MobileAppInfo(
    @SerializedName("app_icon_image_url")
    val appIconImageUrl: String,
    @SerializedName("createDate")
    val createDate: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("featured_sort")
    val featuredSort: Int,
)
