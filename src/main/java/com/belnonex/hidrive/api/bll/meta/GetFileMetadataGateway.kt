/*
 * Requests general file metadata for one path and emits it as a DomainGatewayResult, with the
 * RemoteFileInfoResponse converted by the injected transformer into the caller's Entity type.
 */
package com.belnonex.hidrive.api.bll.meta

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

class GetFileMetadataGateway<Entity>
constructor(private val path: String,
            private val apiClientWrapper: ApiClientWrapper,
            private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>) : Gateway<Entity> {

    /**
     * An error from the request or from transform becomes a DomainGatewayResult carrying the
     * Throwable, not an error signal on the stream.
     */
    override fun execute() =
            createRequest()
                    .map { DomainGatewayResult(responseTransformer.transform(it)) }
                    .onErrorReturn { DomainGatewayResult<Entity>(it) }

    /**
     * Only the fields listed on the fileMetadata endpoint are requested.
     */
    private fun createRequest() = apiClientWrapper.client.create(MetadataService::class.java).fileMetadata(path)
}
