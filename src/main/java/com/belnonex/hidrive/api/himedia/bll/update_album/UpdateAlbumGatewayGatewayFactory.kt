/*
 * Creates an UpdateAlbumGateway for one album. It unwraps the AlbumResponse from the given
 * UpdateAlbumBundle and adds the shared API client wrapper and the transformer from AlbumResponse
 * to Album.
 */
package com.belnonex.hidrive.api.himedia.bll.update_album

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.db.dal.Album
import com.belnonex.himedia.bll.update_album.UpdateAlbumGateway
import com.belnonex.himedia.response.AlbumResponse

class UpdateAlbumGatewayGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<AlbumResponse, Album>
) {

    fun create(albumId: String, updateAlbumBundle: UpdateAlbumBundle): UpdateAlbumGateway<Album> {
        return UpdateAlbumGateway(
            albumId, updateAlbumBundle.albumResponse,
            apiClientWrapper, responseTransformer
        )
    }
}
