package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * action is text, while code and codeset are integers.
 */
@Keep
data class KeyList(
    @b_2("ACTION")
    val action: String,
    @b_2("CODE")
    val code: Int,
    @b_2("CODESET")
    val codeset: Int
)
