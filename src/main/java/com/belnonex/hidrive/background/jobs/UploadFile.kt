/*
 * Holds a content Uri together with its path and last-modified time.
 */
package com.belnonex.hidrive.background.jobs

import android.net.Uri

data class UploadFile(
    val uri: Uri,
    val path: String,
    val lastModified: Long
)
