package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The body of /pairing/start, /pairing/pair and /pairing/cancel. Start sends the name and id; pair
 * and cancel send the id, the challenge type, the PIN and the request token from start. Fields left
 * null are not sent.
 */
@Keep
data class StartRequest(
    @SerializedName("DEVICE_NAME")
    val deviceName: String? = null,
    @SerializedName("DEVICE_ID")
    val deviceId: String,
    @SerializedName("CHALLENGE_TYPE")
    val challengeType: Int? = null,
    @SerializedName("RESPONSE_VALUE")
    val pairingCode: String? = null,
    @SerializedName("PAIRING_REQ_TOKEN")
    val PAIRINGREQTOKEN: Int? = null
)
