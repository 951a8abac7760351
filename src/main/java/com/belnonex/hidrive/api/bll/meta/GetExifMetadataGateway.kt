/*
 * Requests EXIF metadata for one path and emits it as a DomainGatewayResult, with the response
 * converted by the injected transformer into the caller's Entity type.
 */
package com.belnonex.hidrive.api.bll.meta

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

class GetExifMetadataGateway<Entity>
constructor(private val path: String,
            private val apiClientWrapper: ApiClientWrapper,
            private val responseTransformer: ResponseTransformer<ExifMetaDataResponse, Entity>) : Gateway<Entity> {

    /**
     * onErrorReturn turns any error, including one thrown inside transform, into a result holding
     * that Throwable, so the stream ends normally instead of failing.
     */
    override fun execute() =
            createRequest()
                    .map { DomainGatewayResult(responseTransformer.transform(it)) }
                    .onErrorReturn { DomainGatewayResult<Entity>(it) }

    /**
     * The service is built from the wrapper's current client each time a request is created.
     */
    private fun createRequest() = apiClientWrapper.client.create(MetadataService::class.java).exifMetadata(path)
}
