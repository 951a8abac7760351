package com.belnonex.hidrive.gallero

/**
 * A screen from which a scan can start: it tells where the scanned document goes and with what
 * it is uploaded.
 */
interface GalleroUploadProvider {
    fun getScanToDocumentBundle(): GalleroController.ScanToDocumentBundle
}
