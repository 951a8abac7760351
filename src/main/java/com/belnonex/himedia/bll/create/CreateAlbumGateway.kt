/*
 * Creates an album with a given title and converts the server's AlbumResponse into the caller's
 * entity type through the injected transformer. execute runs createRequest and wraps the
 * transformed value in a DomainGatewayResult. Any error in the request or the transform is also
 * returned as a DomainGatewayResult, so subscribers receive a result value rather than an error.
 */
package com.belnonex.himedia.bll.create

import com.google.gson.JsonObject
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import com.belnonex.himedia.response.AlbumResponse
import io.reactivex.Observable

class CreateAlbumGateway<Entity>(
        private val title: String,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<AlbumResponse, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { serverResponse ->
                    DomainGatewayResult(responseTransformer.transform(serverResponse))
                }
                .onErrorReturn { exception ->
                    DomainGatewayResult<Entity>(exception)
                }
    }

    private fun createRequest(): Observable<AlbumResponse> {
        // The body is a JSON object with one property, such as {"title": "Holiday"}.
        val requestBody = JsonObject()
                .apply { addProperty("title", title) }
        return apiClientWrapper.client
                .create(AlbumService::class.java)
                .createAlbum(requestBody)
    }
}
