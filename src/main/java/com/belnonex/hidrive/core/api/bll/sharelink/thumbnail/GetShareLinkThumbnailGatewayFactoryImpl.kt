/*
 * Builds share-link thumbnail gateways that always request COVER mode and turn the response stream
 * into a Bitmap. The factory holds one response transformer and one API client wrapper and passes
 * both to every gateway it creates.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.thumbnail

import android.graphics.Bitmap

import com.belnonex.hidrive.api.bll.ThumbnailMode
import com.belnonex.hidrive.api.bll.sharelink.thumbnail.GetShareLinkThumbnailGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.response.entity_response_transformer.GetThumbnailResponseTransformer
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder

import java.io.InputStream

class GetShareLinkThumbnailGatewayFactoryImpl @JvmOverloads constructor(
                                              private val apiClientWrapper: ApiClientWrapper,
                                              thumbnailDecoder: ThumbnailDecoder,
                                              private val responseTransformer: ResponseTransformer<InputStream, Bitmap>
                                              = GetThumbnailResponseTransformer(thumbnailDecoder)) :
        GetShareLinkThumbnailGatewayFactory {

    override fun create(id: String, password: String?, thumbnailWidth: Int?, thumbnailHeight: Int?):
            GetShareLinkThumbnailGateway<Bitmap> =
            GetShareLinkThumbnailGateway(id, password, thumbnailWidth, thumbnailHeight, ThumbnailMode.COVER,
                    responseTransformer, apiClientWrapper)
}
