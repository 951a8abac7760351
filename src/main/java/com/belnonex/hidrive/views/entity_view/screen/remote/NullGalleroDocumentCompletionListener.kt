/*
 * No-op listener whose documentUploaded does nothing, usable wherever a listener is required.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote

class NullGalleroDocumentCompletionListener : GalleroDocumentCompletionListener {
    override fun documentUploaded() = Unit
}
