/*
 * Builds a GetAlbumSharelinksGateway for a list of album ids, with every gateway sharing the
 * factory's API client wrapper and response transformer.
 */
package com.belnonex.hidrive.api.himedia.bll.albums_sharelinks

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.albums_sharelinks.AlbumSharelinkResponse
import com.belnonex.himedia.bll.albums_sharelinks.GetAlbumSharelinksGateway

class GetAlbumsSharelinksGatewayFactory(
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<AlbumSharelinkResponse, AlbumSharelink>) {

    /**
     * Each call returns a new gateway, and the id list is passed through as given.
     */
    fun create(albumsIds: List<String>): GetAlbumSharelinksGateway<AlbumSharelink> {
        return GetAlbumSharelinksGateway(albumsIds, apiClientWrapper, responseTransformer)
    }
}
