/*
 * Sends an updated AlbumResponse for the given album id to AlbumService and converts the
 * AlbumResponse it returns into Entity with the injected ResponseTransformer. Request failures and
 * exceptions thrown by transform both end up as a DomainGatewayResult holding the error, so
 * subscribers never receive onError from execute.
 */
package com.belnonex.himedia.bll.update_album

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import com.belnonex.himedia.response.AlbumResponse
import io.reactivex.Observable

class UpdateAlbumGateway<Entity>(
    private val albumId: String,
    private val album: AlbumResponse,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<AlbumResponse, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult<Entity>(it) }
    }

    private fun createRequest(): Observable<AlbumResponse> =
        apiClientWrapper.client.create(AlbumService::class.java).updateAlbum(albumId, album)
}
