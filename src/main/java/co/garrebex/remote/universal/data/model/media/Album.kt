/*
 * Album record: id, name, optional Uri or string cover, optional media count.
 */
package co.garrebex.remote.universal.data.model.media

import android.net.Uri

data class Album(
    val id: Long,
    val name: String,
    var uriCover: Uri? = null,
    var stringCover: String? = null,
    var countMedia: Int? = null
)
