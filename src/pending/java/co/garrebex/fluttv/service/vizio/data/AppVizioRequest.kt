package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * Wraps exactly one AppValue under the key VALUE.
 */
@Keep
data class AppVizioRequest(
    @b_2("VALUE")
    val appValue: AppValue
)
