package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer to /pairing/start: the result, and the challenge with its request token.
 */
@Keep
data class StartResponse(
    @SerializedName("STATUS")
    val STATUS: STATUS?,
    @SerializedName("ITEM")
    val ITEM: ITEM?
)
