/*
 * Builds one ImportImageToAlbumGateway per import request. It pairs the per-call album id,
 * filename and confSource with the API client wrapper and response transformer that the factory
 * holds and shares with every gateway it creates.
 */
package com.belnonex.hidrive.api.himedia.bll.import_image_to_album

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.import_image_to_album.ImageAlbumImportStatusResponse
import com.belnonex.himedia.bll.import_image_to_album.ImportImageToAlbumGateway

class ImportImageToAlbumGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ImageAlbumImportStatusResponse, ImageAlbumImportStatus>
) {

    /**
     * The three strings are not checked and go to the gateway constructor in the order they
     * arrive.
     */
    fun create(albumId: String, filename: String, confSource: String):
            ImportImageToAlbumGateway<ImageAlbumImportStatus> {
        return ImportImageToAlbumGateway(albumId, filename, confSource, apiClientWrapper, responseTransformer)
    }
}
