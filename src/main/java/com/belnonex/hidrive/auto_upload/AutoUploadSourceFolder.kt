/*
 * One selected folder, stored as a URI string with its name and selection time. Every helper
 * reparses that string, so nothing derived from it is kept.
 */
package com.belnonex.hidrive.auto_upload

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile

data class AutoUploadSourceFolder(
    val folderUri: String,
    val folderName: String,
    val selectionDate: Long
) {
    fun toDocumentFile(context: Context): DocumentFile? =
            DocumentFile.fromTreeUri(context, Uri.parse(folderUri))

    fun toUri(): Uri = Uri.parse(folderUri)

    /**
     * Returns false when the string yields no tree DocumentFile or when the folder it points to no
     * longer exists.
     */
    fun isValid(context: Context): Boolean =
            DocumentFile.fromTreeUri(context, Uri.parse(folderUri))?.exists() ?: false
}
