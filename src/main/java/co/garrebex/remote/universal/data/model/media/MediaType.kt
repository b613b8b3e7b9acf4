/*
 * Media item categories, with online and IPTV kinds beside image, video and audio.
 */
package co.garrebex.remote.universal.data.model.media

enum class MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    VIDEO_ONLINE,
    IPTV,
    IMAGE_ONLINE
}
