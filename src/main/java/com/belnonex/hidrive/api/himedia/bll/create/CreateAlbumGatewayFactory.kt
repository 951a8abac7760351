/*
 * Creates a CreateAlbumGateway for an album title, sharing the factory's API client wrapper and
 * the transformer that turns an AlbumResponse into an Album.
 */
package com.belnonex.hidrive.api.himedia.bll.create

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.db.dal.Album
import com.belnonex.himedia.bll.create.CreateAlbumGateway
import com.belnonex.himedia.response.AlbumResponse

class CreateAlbumGatewayFactory(
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<AlbumResponse, Album>) {

    /**
     * Each call returns a fresh gateway bound to that title.
     */
    fun create(title: String): CreateAlbumGateway<Album> {
        return CreateAlbumGateway(title, apiClientWrapper, responseTransformer)
    }
}
