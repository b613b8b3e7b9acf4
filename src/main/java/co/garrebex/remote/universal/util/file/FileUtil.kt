package co.garrebex.remote.universal.util.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

/** Names, paths and extensions of the media-store items the app casts. */
object FileUtil {

    /** The file path behind a content uri (the media store's DATA column); a file uri's own path. */
    fun pathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
        }
    }

    /** The display name of the item, or the uri's last segment when the resolver has none. */
    fun nameFromUri(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) it.getString(index)?.let { name -> return name }
                }
            }
        }
        return uri.lastPathSegment ?: ""
    }

    /** The file extension, from the item's mime type or else from its name. */
    fun getExt(uri: Uri, context: Context): String? {
        val fromType = context.contentResolver.getType(uri)?.let {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(it)
        }
        if (fromType != null) return fromType
        val name = nameFromUri(context, uri)
        return name.substringAfterLast('.', "").ifEmpty { null }
    }
}
