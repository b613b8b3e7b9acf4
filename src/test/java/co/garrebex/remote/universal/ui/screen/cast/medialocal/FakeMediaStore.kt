package co.garrebex.remote.universal.ui.screen.cast.medialocal

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's media store as the cast sheets read it (a test's ContentProvider for the "media"
 * authority): the photos, videos and songs a run places, each backed by a real file.
 */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        val cursor = MatrixCursor(columns)
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        items.filter { it.kind in uri.pathSegments && (id < 0 || it.id == id) }.forEach { item ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    MediaStore.MediaColumns._ID -> item.id
                    MediaStore.MediaColumns.MIME_TYPE -> item.mime
                    MediaStore.MediaColumns.BUCKET_ID -> 7L
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME -> "Camera"
                    MediaStore.MediaColumns.DATA -> item.file.path
                    MediaStore.MediaColumns.DISPLAY_NAME -> item.file.name
                    MediaStore.MediaColumns.DURATION -> 60_000L
                    MediaStore.MediaColumns.TITLE -> item.file.nameWithoutExtension
                    MediaStore.Audio.AudioColumns.ALBUM_ID -> 3L
                    MediaStore.MediaColumns.ARTIST -> "Stand-in Band"
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? {
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        return items.firstOrNull { it.kind in uri.pathSegments && it.id == id }?.mime
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /** kind is the media store's path segment: images, video or audio. */
    class Item(val kind: String, val id: Long, val file: File, val mime: String)

    companion object {
        val items = CopyOnWriteArrayList<Item>()

        /** Places [count] files of [kind] with distinct bytes and returns them in id order. */
        fun place(kind: String, count: Int, suffix: String, mime: String): List<Item> = (1..count).map { i ->
            val file = File.createTempFile("$kind$i-", suffix).apply {
                writeBytes(ByteArray(2000 + i) { (it * i).toByte() })
                deleteOnExit()
            }
            Item(kind, i.toLong(), file, mime).also { items += it }
        }
    }
}
