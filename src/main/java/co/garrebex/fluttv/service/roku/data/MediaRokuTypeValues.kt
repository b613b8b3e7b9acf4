package co.garrebex.fluttv.service.roku.data

/**
 * The kind of media cast to a TV; a Roku closes what it plays before a cast of another kind.
 */
enum class MediaRokuType {
    Photo,
    Video,
    Audio,
    OnlineImages,
    OnlineMedia,
    Youtube,
    IPTV
}
