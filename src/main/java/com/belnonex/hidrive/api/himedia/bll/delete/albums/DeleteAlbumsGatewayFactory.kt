/*
 * Produces a DeleteAlbumsGateway for a list of album ids, with each gateway using the same API
 * client wrapper.
 */
package com.belnonex.hidrive.api.himedia.bll.delete.albums

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.himedia.bll.delete.albums.DeleteAlbumsGateway

class DeleteAlbumsGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    fun create(albumsIds: List<String>): DeleteAlbumsGateway {
        return DeleteAlbumsGateway(albumsIds, apiClientWrapper)
    }
}
