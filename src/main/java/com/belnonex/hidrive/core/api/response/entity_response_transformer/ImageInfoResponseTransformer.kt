/*
 * Converts an image-info response into a RemoteImageInfo whose width and height are each passed
 * through the injected normalization strategy.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.ImageInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.core.api.dal.RemoteImageInfo

class ImageInfoResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy
) : ResponseTransformer<ImageInfoResponse, ImageInfo> {
    /**
     * The override narrows the return type to RemoteImageInfo, a subtype of ImageInfo, so callers
     * holding this class directly get the concrete type.
     */
    override fun transform(response: ImageInfoResponse): RemoteImageInfo {
        val width = normalizationStrategy.normalize(response.width)
        val height = normalizationStrategy.normalize(response.height)
        return RemoteImageInfo(
            width = width,
            height = height
        )
    }
}
