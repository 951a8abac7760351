/*
 * Uploads one image from an InputStream to an album and turns the server's import status into a
 * gateway result. createRequest sends the album id and file name as text/plain parts, plus a body
 * that streams the input, and execute passes the response through responseTransformer. All values
 * come from the constructor, so each instance describes one upload.
 */
package com.belnonex.himedia.bll.upload_image_to_album

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import com.belnonex.himedia.bll.import_image_to_album.ImageAlbumImportStatusResponse

import io.reactivex.Observable

import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class UploadImageToAlbumGateway<Entity>(
        private val albumId: String,
        private val filename: String,
        private val inputStream: InputStream,
        private val streamLength: Long,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ImageAlbumImportStatusResponse, Entity>
) : Gateway<Entity> {

    /**
     * Any error from the request or from transform is caught by onErrorReturn and delivered as a
     * DomainGatewayResult holding the throwable, so subscribers get a result instead of an error.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
            createRequest().map { DomainGatewayResult(responseTransformer.transform(it)) }
                    .onErrorReturn { DomainGatewayResult(it) }

    private fun createRequest(): Observable<ImageAlbumImportStatusResponse> =
            apiClientWrapper.client.create(AlbumService::class.java).uploadImageToAlbum(
                    RequestBody.create(MediaType.parse("text/plain"), albumId),
                    RequestBody.create(MediaType.parse("text/plain"), filename),
                    createRequestBody())

    private fun createRequestBody() = object : RequestBody() {
        override fun contentType(): MediaType? = MediaType.parse("multipart/form-data")
        // The declared length is streamLength as given, not a count of the bytes actually written.
        override fun contentLength() = streamLength
        override fun writeTo(sink: BufferedSink?) {
            val buffer = ByteArray(1024)
            var stream = sink?.outputStream()
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte stream takes reads of
            // 1024, 1024 and 452. With a null sink the input is still read through, but nothing is
            // written.
            var read = inputStream.read(buffer)
            while (read != -1) {
                stream?.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        }

    }
}
