/*
 * Builds a UTC ISO-8601 timestamp for the current moment and random alphanumeric strings made one
 * character at a time.
 */
package co.garrebex.remote.universal.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object StringUtils {
    fun formatCurrentTime(): String {
        val dateFormatUtc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        // Setting UTC makes the literal 'Z' suffix correct; without it, local time would be
        // labelled as UTC.
        dateFormatUtc.timeZone = TimeZone.getTimeZone("UTC")
        val cal = Calendar.getInstance()
        return dateFormatUtc.format(cal.time)
    }

    @Suppress("SpellCheckingInspection")
    fun randomRefCode(length: Int): String {
        val list = mutableListOf<Char>()
        // A length of zero or less gives an empty string, because the range 1..length is then
        // empty.
        for (i in 1..length) {
            list.add("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".random())
        }
        return list.joinToString("")
    }

    @Suppress("SpellCheckingInspection")
    fun randomString(length: Int): String {
        val list = mutableListOf<Char>()
        for (i in 1..length) {
            list.add("AabBcCdDeEfFgGhHiIkKjJlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ0123456789".random())
        }
        return list.joinToString("")
    }
}
