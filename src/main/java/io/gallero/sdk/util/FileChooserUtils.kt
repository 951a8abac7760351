package io.gallero.sdk.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Resolves the Uris a file chooser hands back to file system paths.
 */
object FileChooserUtils {

    /**
     * The path of a file:// Uri, or the data column of a content:// Uri; null when the Uri names
     * no file on this device.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> context.contentResolver
                .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
                }
            else -> null
        }
    }
}
