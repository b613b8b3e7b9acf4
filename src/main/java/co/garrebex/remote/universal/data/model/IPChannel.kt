/*
 * Channel name and URL, kept intact under code shrinking by @Keep.
 */
package co.garrebex.remote.universal.data.model

import androidx.annotation.Keep

@Keep
data class IPChannel (val name: String, val url: String)
