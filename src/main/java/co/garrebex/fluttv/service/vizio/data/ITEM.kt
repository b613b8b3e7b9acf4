/*
 * The ITEM part of a pairing start reply, carrying the challenge type and the request token.
 */
package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ITEM(
    @SerializedName("CHALLENGE_TYPE")
    val cHALLENGETYPE: Int,
    @SerializedName("PAIRING_REQ_TOKEN")
    val pAIRINGREQTOKEN: Int
)
