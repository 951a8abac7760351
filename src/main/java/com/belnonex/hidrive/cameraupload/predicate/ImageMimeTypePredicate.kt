/*
 * Accepts a document file whose MIME type starts with "image/". A null file or a null type yields
 * false.
 */
package com.belnonex.hidrive.cameraupload.predicate

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract

class ImageMimeTypePredicate : MimeTypePredicate {

    override fun satisfied(value: DocumentFileContract?): Boolean {
        return value?.type?.startsWith("image/") ?: false
    }
}
