/*
 * Creates an UploadImageToAlbumGateway for one upload. It combines the target album id, filename,
 * image stream and the stream's length with the API client wrapper and transformer the factory
 * holds. It uses the same status response and transformer types as the import factory.
 */
package com.belnonex.hidrive.api.himedia.bll.upload_image_to_album

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.import_image_to_album.ImageAlbumImportStatusResponse
import com.belnonex.himedia.bll.upload_image_to_album.UploadImageToAlbumGateway

import java.io.InputStream

class UploadImageToAlbumGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ImageAlbumImportStatusResponse, ImageAlbumImportStatus>
) {

    /**
     * The stream is handed on unread; this method neither reads nor closes it.
     */
    fun create(albumId: String, filename: String, inputStream: InputStream, streamLength: Long):
            UploadImageToAlbumGateway<ImageAlbumImportStatus> {
        return UploadImageToAlbumGateway(
            albumId,
            filename,
            inputStream,
            streamLength,
            apiClientWrapper,
            responseTransformer
        )
    }
}
