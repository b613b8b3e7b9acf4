package co.garrebex.fluttv.service.vizio.data

import androidx.annotation.Keep
import s9.b_2

/**
 * Several key events can go in one KEYLIST.
 */
@Keep
data class CommandRqt(
    @b_2("KEYLIST")
    val keyList: List<KeyList>
)
