/*
 * Reads the device's shared media store through the content resolver and turns its rows into app
 * models. It builds flat lists of images, videos and audio tracks as LocalMedia, and lists of
 * albums taken from the bucket columns. Each function returns a cold flow, so its query runs in
 * the collecting coroutine every time the flow is collected, and nothing is cached between calls.
 * Each query asks for a fixed projection, looks up the column indexes once, then walks the cursor
 * row by row. An exception while querying or reading is logged under one tag and ends the flow
 * without emitting, while a null cursor yields an empty list in most of the functions.
 */
package co.garrebex.remote.universal.util

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore.Audio
import android.provider.MediaStore.Images.Media
import android.provider.MediaStore.Video
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.util.server.KtorSever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber

/**
 * Holds no state but the log tag, so calls from several coroutines share nothing else.
 */
object MediaLocal {
    /**
     * Tag passed to Timber for every error logged in this object.
     */
    val TAG = "MediaLocal"
    /**
     * Lists every image in the external images collection as LocalMedia of type IMAGE. The flow
     * emits exactly one list, which is empty when the resolver returns no cursor, or emits nothing
     * at all if any step throws.
     */
    fun getAllImages(context: Context): Flow<List<LocalMedia>> {
        return flow<List<LocalMedia>> {
            val mediaList = mutableListOf<LocalMedia>()
            try {
                // The same collection URI is both queried and used as the base of each item's
                // content URI, so the two always match.
                val collection = Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    Media._ID,
                    Media.MIME_TYPE,
                    Media.BUCKET_ID,
                    Media.BUCKET_DISPLAY_NAME
                )
                // A descending modification date puts the most recently changed file first in the
                // emitted list.
                val sortOrder = "${Media.DATE_MODIFIED} DESC"
                val query = context.contentResolver.query(
                    collection,
                    projection,
                    null,
                    null,
                    sortOrder
                )
                // use closes the cursor even when a lookup or read throws. A null cursor skips the
                // block, leaving mediaList empty.
                query?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(Media._ID)
                    val mimetypeCol = cursor.getColumnIndexOrThrow(Media.MIME_TYPE)
                    val idAlbumCol = cursor.getColumnIndexOrThrow(Media.BUCKET_ID)
                    val titleAlbumCol = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once and returns false at the end. An empty result never enters the
                    // loop.
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idCol)
                        val mimeType = cursor.getString(mimetypeCol)
                        val idAlbum = cursor.getLong(idAlbumCol)
                        val titleAlbum = cursor.getString(titleAlbumCol)
                        // Appends the row's _ID as a path segment, so id 42 gives the collection
                        // URI followed by /42. This is the URI consumers open to read the file.
                        val uri = ContentUris.withAppendedId(collection, id)
                        mediaList.add(
                            LocalMedia(
                                contentUri = uri,
                                mimeType = mimeType,
                                idOfAlbum = idAlbum,
                                nameOfAlbum = titleAlbum,
                                mediaType = MediaType.IMAGE
                            )
                        )
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e.message)
                // Returns without emitting, so collectors see the flow complete with no value
                // rather than a partial list.
                return@flow
            }
            // Emits once, after the cursor is fully read, so collectors get the whole list rather
            // than row-by-row updates.
            emit(mediaList)
        }
    }

    /**
     * Follows the same query-and-map path as getAllImages over the video collection. It adds each
     * row's DURATION, read as a long, and tags the items VIDEO.
     */
    fun getAllVideos(context: Context): Flow<List<LocalMedia>>{
        return flow {
            val mediaList = mutableListOf<LocalMedia>()
            try{
                val collection = Video.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    Video.Media._ID,
                    Video.Media.MIME_TYPE,
                    Video.Media.BUCKET_ID,
                    Video.Media.BUCKET_DISPLAY_NAME,
                    Video.Media.DURATION
                )
                val sortOrder = "${Media.DATE_MODIFIED} DESC"
                val query = context.contentResolver.query(
                    collection,
                    projection,
                    null,
                    null,
                    sortOrder
                )
                query?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(Video.Media._ID)
                    val mimetypeCol = cursor.getColumnIndexOrThrow(Video.Media.MIME_TYPE)
                    val idAlbumCol = cursor.getColumnIndexOrThrow(Video.Media.BUCKET_ID)
                    val titleAlbumCol = cursor.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME)
                    val durationCol = cursor.getColumnIndexOrThrow(Video.Media.DURATION)
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idCol)
                        val mimeType = cursor.getString(mimetypeCol)
                        val idAlbum = cursor.getLong(idAlbumCol)
                        val titleAlbum = cursor.getString(titleAlbumCol)
                        val duration = cursor.getLong(durationCol)
                        val uri = ContentUris.withAppendedId(collection, id)
                        mediaList.add(
                            LocalMedia(
                                contentUri = uri,
                                mimeType = mimeType,
                                idOfAlbum = idAlbum,
                                nameOfAlbum = titleAlbum,
                                mediaType = MediaType.VIDEO,
                                duration = duration
                            )
                        )
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e.message)
                // As with images, a failure ends the flow with no list emitted.
                return@flow
            }
            emit(mediaList)
        }
    }

    /**
     * Lists audio tracks, newest-modified first, with title, artist, duration and a thumbnail
     * string from KtorSever, tagging the items AUDIO.
     */
    fun getAllAudio(context: Context): Flow<List<LocalMedia>> {
        return flow<List<LocalMedia>> {
            val mediaList = mutableListOf<LocalMedia>()
            try {
                val collection = Audio.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    Audio.Media._ID,
                    Audio.Media.MIME_TYPE,
                    Audio.Media.BUCKET_ID,
                    Audio.Media.BUCKET_DISPLAY_NAME,
                    Audio.Media.DURATION,
                    Audio.Media.ALBUM_ID,
                    Audio.Media.TITLE,
                    Audio.Media.ARTIST
                )

                val sortOrder = "${Media.DATE_MODIFIED} DESC"
                val query = context.contentResolver.query(
                    collection,
                    projection,
                    null,
                    null,
                    sortOrder
                )
                query?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(Audio.Media._ID)
                    val mimetypeCol = cursor.getColumnIndexOrThrow(Audio.Media.MIME_TYPE)
                    val idAlbumCol = cursor.getColumnIndexOrThrow(Audio.Media.BUCKET_ID)
                    val titleAlbumCol = cursor.getColumnIndexOrThrow(Audio.Media.BUCKET_DISPLAY_NAME)
                    val durationCol = cursor.getColumnIndexOrThrow(Audio.Media.DURATION)
                    val titleCol = cursor.getColumnIndexOrThrow(Audio.Media.TITLE)
                    val artCol = cursor.getColumnIndexOrThrow(Audio.Media.ALBUM_ID)
                    val artistCol = cursor.getColumnIndexOrThrow(Audio.Media.ARTIST)

                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idCol)
                        val mimeType = cursor.getString(mimetypeCol)
                        val idAlbum = cursor.getLong(idAlbumCol)
                        val titleAlbum = cursor.getString(titleAlbumCol)
                        val duration = cursor.getLong(durationCol)
                        val title = cursor.getString(titleCol)
                        val idArt = cursor.getLong(artCol)
                        val artist = cursor.getString(artistCol)

                        val uri = ContentUris.withAppendedId(collection, id)

                        // Called once per row before the item is built, so building the list costs
                        // one call per track. An exception from it falls into the catch and
                        // discards every track read so far.
                        val urlThumb = KtorSever.getUrlThumbAudioFormUri(context, uri)

                        mediaList.add(
                            LocalMedia(
                                contentUri = uri,
                                mimeType = mimeType,
                                idOfAlbum = idAlbum,
                                nameOfAlbum = titleAlbum,
                                mediaType = MediaType.AUDIO,
                                duration = duration,
                                thumbnail = urlThumb,
                                title = title,
                                artist = artist,
                            )
                        )
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e.message)
                // Any failure, including one from the thumbnail call, ends the flow without a
                // list.
                return@flow
            }
            emit(mediaList)
        }
    }

    /**
     * Builds the distinct image buckets in order of first appearance under a newest-modified sort,
     * so the bucket holding the most recently changed image comes first.
     */
    fun getImageAlbums(context: Context): Flow<MutableList<Album>> {
        return flow<MutableList<Album>> {
            try {
                val resolver = context.contentResolver
                val tempAlbumList = mutableListOf<Album>()
                val collection = Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    Media.BUCKET_DISPLAY_NAME,
                    Media.BUCKET_ID
                )
                // The filter runs inside the query, so excluded rows never reach the loop. Rows
                // whose bucket name is NULL are also dropped, because NOT IN on NULL is not true
                // in SQL.
                val selection = "${Media.BUCKET_DISPLAY_NAME} NOT IN ('', 'Screenshots')"
                val sortOrder = "${Media.DATE_MODIFIED} DESC"
                val query = resolver.query(
                    collection,
                    projection,
                    selection,
                    null,
                    sortOrder
                )
                query?.use { cursor ->
                    val titleAlbumCol =
                        cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)
                    val idAlbumCol = cursor.getColumnIndexOrThrow(Media.BUCKET_ID)
                    while (cursor.moveToNext()) {
                        val bucketName = cursor.getString(titleAlbumCol)
                        val idAlbum = cursor.getLong(idAlbumCol)
                        // One Album is built per image row, so a bucket with many images produces
                        // many equal candidates that the check below collapses.
                        val album = Album(
                            id = idAlbum,
                            name = bucketName
                        )
                        // contains scans the list for every row and keeps only the first of each
                        // album by Album's equality. For example, rows in buckets 5, 9, 5 give
                        // albums 5 then 9.
                        if(!tempAlbumList.contains(album)){
                            tempAlbumList.add(album)
                        }
                    }
                    cursor.close()
                    // The emit sits inside use, so a null cursor emits nothing here, unlike the
                    // video and audio album flows, which emit an empty list.
                    emit(tempAlbumList)
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e.message)
                return@flow
            }
        }
    }

    /**
     * Collects distinct video buckets with no name filter. The bucket of the newest modified video
     * comes first.
     */
    fun getVideoAlbums(context: Context): Flow<MutableList<Album>>{
        return flow {
            try {
                val tempAlbumList = mutableListOf<Album>()
                val collection = Video.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    Video.Media.BUCKET_ID,
                    Video.Media.BUCKET_DISPLAY_NAME,
                )
                val sortOrder = "${Video.Media.DATE_MODIFIED} DESC"
                val cursor: Cursor? = context.contentResolver.query(
                    collection, projection, null, null, sortOrder
                )
                cursor?.use {
                    val idAlbumCol = it.getColumnIndexOrThrow(Video.Media.BUCKET_ID)
                    val titleAlbumCol = it.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME)

                    while (it.moveToNext()) {
                        val idAlbum = it.getLong(idAlbumCol)
                        val albumName = it.getString(titleAlbumCol)
                        val album = Album(
                            id = idAlbum,
                            name = albumName
                        )
                        if(!tempAlbumList.contains(album)){
                            tempAlbumList.add(album)
                        }
                    }
                    it.close()
                }
                // Emitted after the cursor block, so a null cursor still yields an empty list.
                emit(tempAlbumList)
            } catch (e: Exception) {
                // No explicit return is needed, because the catch is the last statement. A failure
                // ends the flow without emitting.
                Timber.tag(TAG).e(e.message)
            }
        }
    }

    /**
     * Works the same way as getVideoAlbums over the audio collection, but the sort order differs.
     */
    fun getAudioAlbums(context: Context): Flow<List<Album>>{
        return flow {
            try {
                val tempAlbumList = mutableListOf<Album>()
                val collection = Audio.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    Audio.Media.BUCKET_ID,
                    Audio.Media.BUCKET_DISPLAY_NAME
                )
                // Ascending order makes first appearance follow the oldest modified track. Rows
                // dated oldest to newest in buckets 3, 7, 3 give albums 3 then 7.
                val sortOrder = "${Audio.Media.DATE_MODIFIED} ASC"
                val cursor: Cursor? = context.contentResolver.query(
                    collection, projection, null, null, sortOrder
                )
                cursor?.use {
                    val idAlbumCol = it.getColumnIndexOrThrow(Audio.Media.BUCKET_ID)
                    val titleAlbumCol = it.getColumnIndexOrThrow(Audio.Media.BUCKET_DISPLAY_NAME)
                    while (it.moveToNext()) {
                        val idAlbum = it.getLong(idAlbumCol)
                        val albumName = it.getString(titleAlbumCol)
                        val album = Album(
                            id = idAlbum,
                            name = albumName
                        )
                        // Same first-seen deduplication as the other album flows, so each album
                        // appears once however many tracks it holds.
                        if(!tempAlbumList.contains(album)){
                            tempAlbumList.add(album)
                        }
                    }
                    it.close()
                }
                // Emitted after the cursor block, so a null cursor yields an empty list rather
                // than no value.
                emit(tempAlbumList)
            }catch (e: Exception) {
                // Logs only the exception message under the shared tag, and the flow completes
                // without emitting.
                Timber.tag(TAG).e(e.message)
            }
        }
    }
}
