/*
 * Uploads a byte array as a named file into a remote directory and reports the outcome as a stream
 * of gateway results. The bytes become an octet-stream request body, the file service sends it,
 * and the transformer turns the returned file info into an Entity.
 */
package com.belnonex.hidrive.api.bll.file.put

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class PutFileGateway<Entity>(private val dir: String,
                             private val fileName: String,
                             private val data: ByteArray,
                             private val apiClientWrapper: ApiClientWrapper,
                             private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>) : Gateway<Entity> {
    companion object {
        private const val MEDIA_TYPE = "application/octet-stream"
    }

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { requestResult ->
                    DomainGatewayResult(responseTransformer.transform(requestResult))
                }
                .onErrorReturn { error ->
                    DomainGatewayResult(error)
                }
    }

    private fun createRequest(): Observable<RemoteFileInfoResponse> {
        // The whole array is sent unchanged as the raw body, with the octet-stream content type.
        val reqFile = RequestBody.create(MediaType.parse(MEDIA_TYPE), data)
        return apiClientWrapper.client.create(FileService::class.java).putFile(dir, fileName, reqFile)
    }
}
