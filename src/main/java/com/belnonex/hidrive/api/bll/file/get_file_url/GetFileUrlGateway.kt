/*
 * Requests the URL for a path through FileService and emits it as a DomainGatewayResult after the
 * transformer, which by default normalizes it, has processed the response.
 */
package com.belnonex.hidrive.api.bll.file.get_file_url

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

class GetFileUrlGateway @JvmOverloads constructor(
    private val path: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<FileUrlResponse, String> = FileUrlResponseTransformer()
) : Gateway<String> {

    override fun execute(): Observable<DomainGatewayResult<String>> {
        // Failures in the request or in the transform become a result holding the throwable, so
        // subscribers get a value instead of an error signal.
        return createRequest()
            .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
            .onErrorReturn { error -> DomainGatewayResult(error) }
    }

    private fun createRequest(): Observable<FileUrlResponse> {
        return apiClientWrapper.client.create(FileService::class.java).getFileUrl(path)
    }

}
