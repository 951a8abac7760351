/*
 * Callback contract with a single no-argument method that reports a completed document upload.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote

interface GalleroDocumentCompletionListener {
    fun documentUploaded()
}
