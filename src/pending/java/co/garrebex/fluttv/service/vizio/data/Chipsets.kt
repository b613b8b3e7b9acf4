package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * The list sits under the literal key "*".
 */
@Keep
data class Chipsets(
    @b_2("*")
    val x: List<X>
)
