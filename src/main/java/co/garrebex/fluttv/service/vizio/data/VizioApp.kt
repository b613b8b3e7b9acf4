package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import co.garrebex.fluttv.community.Channel
import com.google.gson.annotations.SerializedName

/**
 * An app of the asset vizio_apps.json; id is the key of its launch value in
 * vizio_apps_availability.json.
 */
@Keep
data class VizioApp(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("icon")
    val icon: String?
)

fun VizioApp.toChannel(): Channel = Channel(id = id, name = name, icon = icon ?: "")
