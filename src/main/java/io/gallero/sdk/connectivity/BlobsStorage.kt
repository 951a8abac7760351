/*
 * Reads the OCR blobs location from shared preferences, defaulting to "ocr_blobs", and exposes it
 * as a Uri.
 */
package io.gallero.sdk.connectivity

import android.content.SharedPreferences
import android.net.Uri

internal class BlobsStorage {

    private val ocrBlobsPath: Uri

    constructor(preferences: SharedPreferences) {
        val ocrBlobsPathString : String? = preferences.getString(
                "GALLERO_SDK_OCR_BLOBS_PATH",
                "ocr_blobs")
        // Read once here, so later preference changes are not seen.
        ocrBlobsPath = Uri.parse(ocrBlobsPathString)
    }

    fun ocrBlobsPath(): Uri = ocrBlobsPath
}
