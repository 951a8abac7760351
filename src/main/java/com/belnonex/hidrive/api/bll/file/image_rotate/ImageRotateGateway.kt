/*
 * Sends an image rotation request through the file service and turns the returned file info into a
 * domain result. execute builds the request from the stored path, direction and optional
 * destination. A success goes through the supplied transformer. Any error, including one thrown by
 * the transformer, becomes an error result, so the stream does not fail.
 */
package com.belnonex.hidrive.api.bll.file.image_rotate

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class ImageRotateGateway<Entity>(
    private val path: String,
    private val destination: String?,
    private val rotateDirection: RotateDirection,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>
) : Gateway<Entity> {
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult(it) }
    }

    private fun createRequest(): Observable<RemoteFileInfoResponse> {
        val client = apiClientWrapper.client.create(FileService::class.java)
        // A null, empty or whitespace-only destination such as "  " selects the overload without a
        // destination; otherwise the destination is passed as the third argument.
        return when (destination.isNullOrBlank()) {
            true -> client.rotateImage(path, rotateDirection.degrees)
            else -> client.rotateImage(path, rotateDirection.degrees, destination)
        }
    }
}
