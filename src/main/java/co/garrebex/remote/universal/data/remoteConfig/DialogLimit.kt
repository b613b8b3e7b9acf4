/*
 * Describes a dialog taken from remote config: background URL, title and button texts, a step
 * count and an optional list of sub items.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import java.util.ArrayList
import com.google.gson.annotations.SerializedName as SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName here is an alias for Gson's SerializedName, so these snake_case keys apply when Gson
 * parses the JSON.
 */
@Serializable
@Keep
data class DialogLimit(
    @SerialName("background_url")
    val backgroundUrl: String,
    @SerialName("description_text_button")
    val descriptionTextButton: String,
    @SerialName("title")
    val title: String,
    @SerialName("title_text_button")
    val titleTextButton: String,
    @SerialName("steps_show_dialog")
    val stepsShowDialog: Int,
    @SerialName("sub_items")
    val subItems: ArrayList<DialogLimitItem>?
)
