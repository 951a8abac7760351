/*
 * Holds an API client wrapper and a gallery info response transformer and builds
 * GetGalleryInfoGateway instances from them.
 */
package com.belnonex.hidrive.api.himedia.bll.gallery

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.dal.GalleryInfo
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.gallery.GetGalleryInfoGateway
import com.belnonex.himedia.response.GalleryInfoResponse

class GetGalleryInfoGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<GalleryInfoResponse, GalleryInfo>
) {

    /**
     * Each call returns a new gateway, but all gateways share the same client wrapper and
     * transformer instances held by this factory.
     */
    fun create(): GetGalleryInfoGateway<GalleryInfo> {
        return GetGalleryInfoGateway(
            apiClientWrapper = apiClientWrapper,
            responseTransformer = responseTransformer
        )
    }
}
