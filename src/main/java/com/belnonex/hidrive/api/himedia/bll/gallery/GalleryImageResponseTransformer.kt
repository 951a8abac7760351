/*
 * Maps one gallery image response to a GalleryImage entity, passing each of its five fields
 * through the normalization strategy and into the constructor positionally. The strategy defaults
 * to NormalizationStrategyImpl, and @JvmOverloads also gives Java callers a no-argument
 * constructor.
 */
package com.belnonex.hidrive.api.himedia.bll.gallery

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.db.dal.GalleryImage
import com.belnonex.himedia.response.GalleryImageResponse

class GalleryImageResponseTransformer @JvmOverloads constructor(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<GalleryImageResponse, GalleryImage> {

    override fun transform(response: GalleryImageResponse): GalleryImage {
        val normalizedId = normalizationStrategy.normalize(response.id)
        val normalizedWidth = normalizationStrategy.normalize(response.width)
        val normalizedHeight = normalizationStrategy.normalize(response.height)
        val normalizedBaseName = normalizationStrategy.normalize(response.baseName)
        val normalizedExtension = normalizationStrategy.normalize(response.extension)
        // Arguments are positional, so their order must match the GalleryImage constructor; a swap
        // between two fields of the same type would compile without complaint.
        return GalleryImage(
            normalizedId,
            normalizedWidth,
            normalizedHeight,
            normalizedBaseName,
            normalizedExtension
        )
    }
}
