package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * Pairs an app id with the chipsets entry it lists.
 */
@Keep
data class AppAvailability(
    @b_2("chipsets")
    val chipsets: Chipsets,
    @b_2("id")
    val id: String
)
