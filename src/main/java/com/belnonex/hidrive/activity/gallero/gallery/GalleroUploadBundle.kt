/*
 * Pairs a local content URI with the remote path it is uploaded to.
 */
package com.belnonex.hidrive.activity.gallero.gallery

import android.net.Uri

data class GalleroUploadBundle(val remotePath: String, val localUri: Uri)
