/*
 * Fetches gallery info through AlbumService.getGallery() and turns the response into a
 * caller-chosen Entity with the supplied ResponseTransformer.
 */
package com.belnonex.himedia.bll.gallery

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import com.belnonex.himedia.response.GalleryInfoResponse
import io.reactivex.Observable

class GetGalleryInfoGateway<Entity>(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<GalleryInfoResponse, Entity>
) : Gateway<Entity> {
    /**
     * Failures in the request and in transform() are both caught by onErrorReturn, so subscribers
     * get a DomainGatewayResult carrying the throwable rather than an error signal.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest().map {
            DomainGatewayResult(responseTransformer.transform(it))
        }.onErrorReturn {
            DomainGatewayResult(it)
        }
    }

    /**
     * The service proxy is created from apiClientWrapper.client on every call.
     */
    private fun createRequest(): Observable<GalleryInfoResponse> {
        return apiClientWrapper.client
            .create(AlbumService::class.java)
            .getGallery()
    }
}
