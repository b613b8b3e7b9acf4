/*
 * Holds the per-session, per-day and per-month caps for cast and remote presses, plus a date value
 * for each, read from snake_case JSON keys.
 */
package co.garrebex.remote.universal.data.limit.usage

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property has a default, so a missing key leaves the limit counts null and the two date
 * fields 0.
 */
@Serializable
@Keep
data class LimitPressedInfo(
    @b_2("limit_cast_per_session")
    var limitCastSession: Int? = null,

    @b_2("limit_cast_per_day")
    var limitCastDay: Int? = null,

    @b_2("limit_cast_per_month")
    var limitCastMonth: Int? = null,

    @b_2("limit_remote_per_session")
    var limitRemoteSession: Int? = null,

    @b_2("limit_remote_per_day")
    var limitRemoteDay: Int? = null,

    @b_2("limit_remote_per_month")
    var limitRemoteMonth: Int? = null,

    @b_2("limit_cast_date")
    var limitCastDate: Int? = 0,

    @b_2("limit_remote_date")
    var limitRemoteDate: Int? = 0,
)
