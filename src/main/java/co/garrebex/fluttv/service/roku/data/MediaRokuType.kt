/*
 * Labels each MediaRokuType: Photo and OnlineImages give "Cast Photos", every other type gives
 * "Cast Videos".
 */
package co.garrebex.fluttv.service.roku.data

val MediaRokuType.title: String
    get() = when (this) {
        MediaRokuType.Photo, MediaRokuType.OnlineImages -> "Cast Photos"
        else -> "Cast Videos"
    }
