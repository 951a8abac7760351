/*
 * Deletes a set of images in a single AlbumService request and wraps the transformed response in a
 * DomainGatewayResult. The flow is the same as for albums. A stream error becomes an error result,
 * so subscribers get one result value rather than a failure.
 */
package com.belnonex.himedia.bll.delete.images

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import com.belnonex.himedia.bll.delete.DeleteOperationResult
import com.belnonex.himedia.bll.delete.DeleteOperationResultResponse
import com.belnonex.himedia.bll.delete.DeleteOperationResultResponseTransformer

import io.reactivex.Observable

/**
 * All image ids travel in one parameter, so ids ["x", "y", "z"] are sent as "x,y,z".
 */
private const val DELETING_SEPARATOR = ","

class DeleteImagesGateway @JvmOverloads constructor(
        private val imagesIds: List<String>,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer:
        ResponseTransformer<List<DeleteOperationResultResponse>, DeleteOperationResult> =
                DeleteOperationResultResponseTransformer()) :
        Gateway<DeleteOperationResult> {

    override fun execute(): Observable<DomainGatewayResult<DeleteOperationResult>> {
        return createRequest()
                .map {
                    // The full list of responses is combined into one DeleteOperationResult before
                    // it is wrapped.
                    DomainGatewayResult(responseTransformer.transform(it))
                }
                .onErrorReturn { DomainGatewayResult(it) }
    }

    private fun createRequest(): Observable<List<DeleteOperationResultResponse>> {
        return apiClientWrapper.client.create(AlbumService::class.java)
                .deleteImages(imagesIds.joinToString(DELETING_SEPARATOR))
    }
}
