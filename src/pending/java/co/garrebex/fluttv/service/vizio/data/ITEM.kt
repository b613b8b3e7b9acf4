package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * Both the challenge type and the pairing token are integers, not strings.
 */
@Keep
data class ITEM(
    @b_2("CHALLENGE_TYPE")
    val cHALLENGETYPE: Int,
    @b_2("PAIRING_REQ_TOKEN")
    val pAIRINGREQTOKEN: Int
)
