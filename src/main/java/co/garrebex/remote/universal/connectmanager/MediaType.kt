/*
 * Pairs each media category with a MIME type string, which cast actions use as their mimeType.
 */
package co.garrebex.remote.universal.connectmanager

enum class MediaType(val type: String) {
    VIDE0("video/mp4"),
    IMAGE("image/jpeg"),
    AUDIO("audio/mp3")
}
