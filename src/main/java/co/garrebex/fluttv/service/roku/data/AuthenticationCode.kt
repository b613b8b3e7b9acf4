/*
 * Turns a code into a response string by appending a fixed key, hashing the bytes with SHA-1 and
 * Base64-encoding the digest without line breaks. buildKey makes the key by turning a hex table
 * into characters. mapHexDigit then remaps each hex-digit character, and any other character
 * passes through unchanged.
 */
package co.garrebex.fluttv.service.roku.data

import android.util.Base64
import java.security.MessageDigest

object AuthenticationCode {

    private fun hexListToString(parts: List<String>): String {
        return buildString {
            parts.forEach { hex -> append(hex.toInt(16).toChar()) }
        }
    }

    private fun getHexKeyParts(): List<String> {
        return listOf(
            "50", "4C", "41", "43", "45", "48", "4F", "4C", "44", "45", "52"
        )
    }

    private fun mapHexDigit(c: Int): Int {
        val a = when (c) {
            in '0'.code..'9'.code -> c - '0'.code
            in 'A'.code..'F'.code -> c - 'A'.code + 10
            else -> -1
        }
        if (a < 0) return c

        // For example, 'A' gives a=10, and (24-10)&0xf=14 becomes 'E'; '0' gives 8, which becomes
        // '8'.
        var b = (24 - a) and 0xf
        b += if (b < 10) '0'.code else 'A'.code - 10

        return b
    }

    private fun buildKey(): String {
        val decoded = hexListToString(getHexKeyParts())
        return buildString {
            for (i in decoded.indices) {
                append(mapHexDigit(decoded.codePointAt(i)).toChar())
            }
        }
    }

    fun parseCode(code: String): String {
        val key = buildKey()
        val combined = (code + key).toByteArray()
        val digest = MessageDigest.getInstance("SHA-1").digest(combined)
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }
}
