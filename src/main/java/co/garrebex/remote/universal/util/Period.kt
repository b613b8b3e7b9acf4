/*
 * Holds a period as separate signed year, month, week and day counts, which parseIsoDuration
 * fills.
 */
package co.garrebex.remote.universal.util

data class Period(val years: Int, val months: Int, val weeks: Int, val days: Int)
