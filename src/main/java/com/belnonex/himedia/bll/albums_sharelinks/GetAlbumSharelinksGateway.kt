/*
 * Fetches share links for several albums in one request and converts each returned item into the
 * caller's entity type through the injected transformer. execute runs createRequest, maps the list
 * item by item and wraps it in a DomainGatewayResult. Failures are also turned into a
 * DomainGatewayResult, so the stream emits a result instead of an error.
 */
package com.belnonex.himedia.bll.albums_sharelinks

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import io.reactivex.Observable

class GetAlbumSharelinksGateway<Entity>(
        private val albumsIds: List<String>,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<AlbumSharelinkResponse, Entity>
) : Gateway<List<Entity>> {

    override fun execute(): Observable<DomainGatewayResult<List<Entity>>> {
        return createRequest()
                .map { serverResponse ->
                    DomainGatewayResult<List<Entity>>(serverResponse.map { responseTransformer.transform(it) })
                }
                .onErrorReturn { exception ->
                    DomainGatewayResult<List<Entity>>(exception)
                }
    }

    /**
     * Sends every id in a single call, passed as one comma-joined parameter.
     */
    private fun createRequest(): Observable<List<AlbumSharelinkResponse>> {
        return apiClientWrapper.client
                .create(AlbumService::class.java)
                .getAlbumsSharelinks(getAlbumsIds())
    }

    /**
     * Joins the ids with commas, for example listOf("7", "9") becomes "7,9".
     */
    private fun getAlbumsIds() = albumsIds.joinToString(",")
}
