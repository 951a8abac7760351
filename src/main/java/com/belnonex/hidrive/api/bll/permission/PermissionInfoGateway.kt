/*
 * Sends one permission query for pathToCheck through the Retrofit client and hands the answer,
 * converted by responseTransformer, to the subscriber as a DomainGatewayResult.
 */
package com.belnonex.hidrive.api.bll.permission

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

/**
 * Asks whether the user may read and write at a path. Errors come back inside the result.
 */
class PermissionInfoGateway<Entity>(
    private val pathToCheck: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<PermissionInfoResponse, Entity>
) : Gateway<Entity> {

    /**
     * Any failure, whether of the request or thrown by transform inside map, reaches onErrorReturn
     * and is emitted as a result with its error set, so subscribers get errors as items rather
     * than through onError.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        apiClientWrapper.client
            .create(PermissionInfoService::class.java)
            .getPermission(pathToCheck)
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult<Entity>(it) }
}
