/*
 * Key-press request body; its list is sent under KEYLIST.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommandRqt(
    @SerializedName("KEYLIST")
    val keyList: List<KeyList>
)
