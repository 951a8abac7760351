/*
 * Builds a GetImageThumbnailGateway for one image id and requested size, wired to decode its
 * response into a Bitmap.
 */
package com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail

import android.graphics.Bitmap

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.himedia.bll.get_image_thumbnail.GetImageThumbnailGateway

class GetImageThumbnailGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper
) {

    fun create(
        imageId: String,
        width: Int,
        height: Int
    ): GetImageThumbnailGateway<Bitmap> {
        // A new GetImageThumbnailResponseTransformer is created for each gateway, while the client
        // wrapper is shared across all calls.
        return GetImageThumbnailGateway(
            imageId = imageId,
            width = width,
            height = height,
            responseTransformer = GetImageThumbnailResponseTransformer(),
            apiClientWrapper = apiClientWrapper
        )
    }
}
