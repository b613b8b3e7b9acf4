package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

@Keep
data class STATUS(
    @b_2("DETAIL")
    val detail: String,
    @b_2("RESULT")
    val result: String
)
