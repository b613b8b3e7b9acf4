/*
 * Parses date-only ISO-8601 periods such as "P1Y2M3W4D" into Period. It also adds string helpers
 * for URL file names, URL encoding, fixed-width level text and locale-aware currency.
 * parseIsoDuration matches the text against PATTERN, converts each captured group with parseNumber
 * using the leading sign, and returns a zero Period when nothing matches.
 */
@file:JvmName("StringUtilsKt")

package co.garrebex.remote.universal.util

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

private val PATTERN = Pattern.compile(
    "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
    Pattern.CASE_INSENSITIVE
)

fun String.parseIsoDuration(): Period {
    val matcher = PATTERN.matcher(this)
    if (matcher.matches()) {
        // A leading "-" before P negates every component, so "-P2D" gives days = -2 and "-P-2D"
        // gives 2.
        val negate = if ("-" == matcher.group(1)) -1 else 1
        val years: String? = matcher.group(2)
        val months: String? = matcher.group(3)
        val weeks: String? = matcher.group(4)
        val days: String? = matcher.group(5)
        // "P" alone matches but captures no group, so it falls through to the zero Period.
        if (years != null || months != null || days != null || weeks != null) {
            try {
                val year: Int = parseNumber(this, years, negate)
                val month: Int = parseNumber(this, months, negate)
                val week: Int = parseNumber(this, weeks, negate)
                val day: Int = parseNumber(this, days, negate)
                val duration: Duration = day.days + (month * 30).days + (year * 365).days

                return Period(year, month, week, day)
            } catch (ex: NumberFormatException) {
                throw Exception("Text cannot be parsed to a Period")
            }
        }
    }
    return Period(0, 0, 0, 0)

}

/**
 * A missing group counts as zero. If toInt overflows, its NumberFormatException reaches the
 * caller's catch. Int.MIN_VALUE times -1 makes multiplyExact throw. Both cases end as the same
 * Exception message.
 */
private fun parseNumber(text: CharSequence, str: String?, negate: Int): Int {
    if (str == null) {
        return 0
    }
    val `val` = str.toInt()

    try {
        return Math.multiplyExact(`val`, negate)
    } catch (ex: ArithmeticException) {
        throw Exception("Text cannot be parsed to a Period")
    }

}

fun String.fileNameFromUrl(): String {
    // Decodes first, then keeps the last path segment and drops any query; "a/b%20c.mp4?x=1" gives
    // "b c.mp4".
    return URLDecoder.decode(this, "UTF-8").split("/").last().split("?").first()
}

fun String.fileNameWithoutExtensionFromUrl(): String {
    // Cuts at the first dot, so "a.tar.gz" gives "a".
    return this.fileNameFromUrl().split(".").first()
}

fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

fun String.formatLevelString(): String {
    // Left-pads to a width of three, so "7" becomes "  7"; empty or longer text becomes three
    // spaces.
    return when (this.length) {
        1 -> "  $this"
        2 -> " $this"
        3 -> this
        else -> "   "
    }
}

fun Double.currencyFormat(currency: String): String {
    val locale =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0) ?: Locale
            .getDefault()
    // Currency.getInstance throws IllegalArgumentException for an unknown ISO 4217 code.
    val currencyObj = Currency.getInstance(currency)
    val currencyFormat = NumberFormat.getCurrencyInstance(locale)
    currencyFormat.currency = currencyObj
    // With at most two and at least zero fraction digits, 5.0 prints with no decimals and 5.126
    // rounds to 5.13.
    currencyFormat.maximumFractionDigits = 2
    currencyFormat.minimumFractionDigits = 0

    return currencyFormat.format(this)
}
