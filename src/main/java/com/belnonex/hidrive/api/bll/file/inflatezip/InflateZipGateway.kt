/*
 * Calls the file service's archive endpoint from a remote source path to a remote destination path
 * and converts the returned file info into a domain result. Every request carries the extra field
 * exists=all. A success is passed through the supplied transformer. Any request or transform error
 * is emitted as an error result, so the returned stream completes normally instead of failing.
 */
package com.belnonex.hidrive.api.bll.file.inflatezip

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class InflateZipGateway<Entity>(
    private val remoteSrcPath: String,
    private val remoteDstPath: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>
) : Gateway<Entity> {
    companion object {
        private const val EXIST_VALUE = "all"
        private const val EXIST_REQUEST_FIELD = "exists"
    }

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult(it) }
    }

    private fun createRequest(): Observable<RemoteFileInfoResponse> {
        return apiClientWrapper.client
            .create(FileService::class.java)
            .archive(
                remoteSrcPath,
                remoteDstPath,
                mutableMapOf(EXIST_REQUEST_FIELD to EXIST_VALUE)
            )
    }
}
