/*
 * Creates thumbnail gateways for a file path and size, each bound to cover mode, the shared API
 * client wrapper and one transformer from an InputStream to a Bitmap. Every created gateway reuses
 * these same two instances.
 */
package com.belnonex.hidrive.core.api.bll.file.thumbnail

import android.graphics.Bitmap

import com.belnonex.hidrive.api.bll.ThumbnailMode
import com.belnonex.hidrive.api.bll.file.thumbnail.GetThumbnailGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.response.entity_response_transformer.GetThumbnailResponseTransformer
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder

import java.io.InputStream

/**
 * The decoder is used only to build the default transformer, so it has no effect when a
 * transformer is passed in.
 */
class GetThumbnailGatewayFactoryImpl @JvmOverloads constructor(
    private val apiClientWrapper: ApiClientWrapper,
    thumbnailDecoder: ThumbnailDecoder,
    private val responseTransformer: ResponseTransformer<InputStream, Bitmap> =
        GetThumbnailResponseTransformer(thumbnailDecoder)
) :
    GetThumbnailGatewayFactory {

    override fun create(
        filePath: String,
        width: Int,
        height: Int
    ): GetThumbnailGateway<Bitmap> {
        return GetThumbnailGateway(filePath, width, height, ThumbnailMode.COVER, apiClientWrapper, responseTransformer)
    }
}
