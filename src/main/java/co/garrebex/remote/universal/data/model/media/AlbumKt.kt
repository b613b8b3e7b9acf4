/*
 * Builds the three catch-all albums (all photos, all videos, all audio) as Album instances with id
 * 0. Each takes its name from a string resource through the application context of the App
 * singleton. The photo and video builders set the Uri cover, while the audio builder sets the
 * string cover.
 */
@file:JvmName("AlbumKt")

package co.garrebex.remote.universal.data.model.media

import android.net.Uri

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.App

fun createAlbumAllPhoto(uriCover: Uri?, countMedia: Int?): Album {
    val name = App.instance().applicationContext.getString(R.string.all_photo)
    return Album(
        id = 0,
        name = name,
        uriCover = uriCover,
        countMedia = countMedia
    )
}

fun createAlbumAllVideo(uriCover: Uri?, countMedia: Int?): Album {
    val name = App.instance().applicationContext.getString(R.string.all_video)
    return Album(
        id = 0,
        name = name,
        uriCover = uriCover,
        countMedia = countMedia
    )
}

/**
 * Unlike the photo and video builders, this one fills stringCover and leaves uriCover null.
 */
fun createAlbumAllAudio(stringCover: String?, countMedia: Int?): Album {
    val name = App.instance().applicationContext.getString(R.string.all_audio)
    return Album(
        id = 0,
        name = name,
        stringCover = stringCover,
        countMedia = countMedia
    )
}
