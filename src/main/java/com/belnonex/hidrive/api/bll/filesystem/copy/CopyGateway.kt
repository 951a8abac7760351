/*
 * Copies one or more remote entries to a destination path through the filesystem service, sending
 * onExist's behavior as the on_exist field. Its transformer returns the DomainGatewayResult itself
 * rather than an Entity, so the transformer decides how a reply becomes a result. The gateway only
 * wraps thrown errors.
 */
package com.belnonex.hidrive.api.bll.filesystem.copy

import com.belnonex.hidrive.api.bll.OnExist
import com.belnonex.hidrive.api.bll.filesystem.FilesystemService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import java.util.ArrayList

class CopyGateway<Entity>(private val sourcePath: ArrayList<String>,
                          private val destinationPath: String,
                          private val apiClientWrapper: ApiClientWrapper,
                          private val onExist: OnExist,
                          private val responseTransformer: ResponseTransformer<CopyEntityResponse, DomainGatewayResult<Entity>>) : Gateway<Entity> {
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { requestResult ->
                    responseTransformer.transform(requestResult)
                }.onErrorReturn { error ->
                    DomainGatewayResult(error)
                }
    }

    private fun createRequest(): Observable<CopyEntityResponse> {
        // The list overload is used, so each source path goes as its own src field in one request.
        return apiClientWrapper.client.create(FilesystemService::class.java).copy(sourcePath, destinationPath, onExist.behavior)
    }

}
