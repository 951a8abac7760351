/*
 * Moves the remote items given by pid into destinationDirectoryPid with one FilesystemService
 * call. It converts the MoveResponse through responseTransformer into a DomainGatewayResult. The
 * OnExist value is fixed to AUTONAME, and no constructor parameter changes it.
 */
package com.belnonex.hidrive.api.bll.filesystem.move

import com.belnonex.hidrive.api.bll.OnExist
import com.belnonex.hidrive.api.bll.filesystem.FilesystemService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import java.util.ArrayList

open class MoveGateway<Entity>(val pid: ArrayList<String>,
                               private val destinationDirectoryPid: String,
                               private val apiClientWrapper: ApiClientWrapper,
                               private val responseTransformer: ResponseTransformer<MoveResponse, DomainGatewayResult<Entity>>)
    : Gateway<Entity> {


    override fun execute(): Observable<DomainGatewayResult<Entity>> {

        // map runs before onErrorReturn, so a failure in the request or in transform surfaces as
        // an error result rather than as an Observable error.
        return createRequest()
                .map { response -> responseTransformer.transform(response) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
    }

    private fun createRequest(): Observable<MoveResponse> {
        return apiClientWrapper.client.create(FilesystemService::class.java)
                .move(pid, destinationDirectoryPid, OnExist.AUTONAME.behavior)

    }
}
