package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * message is "None" unless given; nameSpace is a number, not text.
 */
@Keep
data class AppValue(
    @b_2("APP_ID")
    val appId: String,
    @b_2("MESSAGE")
    val message: String = "None",
    @b_2("NAME_SPACE")
    val nameSpace: Int
)
