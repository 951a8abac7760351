/*
 * Converts an ImageAlbumImportStatusResponse into an ImageAlbumImportStatus. The message and
 * status strings each pass through a NormalizationStrategy, and the optional embedded image is
 * handed to a gallery image transformer. Both helpers have default implementations, and
 * @JvmOverloads lets Java callers construct it with none, one or both of them.
 */
package com.belnonex.hidrive.api.himedia.bll.import_image_to_album

import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus
import com.belnonex.hidrive.api.himedia.bll.gallery.GalleryImageResponseTransformer
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.db.dal.GalleryImage
import com.belnonex.himedia.bll.import_image_to_album.ImageAlbumImportStatusResponse
import com.belnonex.himedia.response.GalleryImageResponse

class ImportImageToAlbumResponseTransformer @JvmOverloads constructor(
    private val galleryImageResponseTransformer: ResponseTransformer<GalleryImageResponse, GalleryImage> =
        GalleryImageResponseTransformer(),
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<ImageAlbumImportStatusResponse, ImageAlbumImportStatus> {

    override fun transform(response: ImageAlbumImportStatusResponse): ImageAlbumImportStatus {
        val message = normalizationStrategy.normalize(response.message)
        val status = normalizationStrategy.normalize(response.status)
        // A null image skips the gallery transformer and leaves galleryImage null, so a status
        // without an image still converts.
        val galleryImage = response.image?.let { galleryImageResponseTransformer.transform(it) }

        return ImageAlbumImportStatus(message, status, galleryImage)

    }
}
