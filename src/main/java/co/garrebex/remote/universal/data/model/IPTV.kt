/*
 * One IPTV playlist entry; only url can be reassigned after creation.
 */
package co.garrebex.remote.universal.data.model

import androidx.annotation.Keep

@Keep
data class IPTV (
    val title: String,
    var url: String,
    val tvgId: String,
    val tvgLogo: String,
    val groupTitle: String
)
