/*
 * Deletes a list of remote paths with one FilesystemService call. It turns the server's
 * DeleteFsResponse into a DomainGatewayResult through the injected responseTransformer, and turns
 * errors into an error result.
 */
package com.belnonex.hidrive.api.bll.filesystem.delete_fs

import com.belnonex.hidrive.api.bll.filesystem.FilesystemService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import java.util.ArrayList

class DeleteFsGateway<Entity>(val path: ArrayList<String>,
                              private val recursive: Boolean = true,
                              private val apiClientWrapper: ApiClientWrapper,
                              private val responseTransformer: ResponseTransformer<DeleteFsResponse, DomainGatewayResult<Entity>>)
    : Gateway<Entity> {


    override fun execute(): Observable<DomainGatewayResult<Entity>> {

        // onErrorReturn sits downstream of map, so an exception thrown by transform is caught here
        // as well as request errors.
        return createRequest()
                .map { response -> responseTransformer.transform(response) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
    }

    private fun createRequest(): Observable<DeleteFsResponse> {
        return apiClientWrapper.client.create(FilesystemService::class.java)
                .delete(path, recursive)

    }
}
