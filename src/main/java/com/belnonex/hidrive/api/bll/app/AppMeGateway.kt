/*
 * Runs the app/me request once per execute call and wraps the outcome, whether success or failure,
 * in a DomainGatewayResult.
 */
package com.belnonex.hidrive.api.bll.app

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

/**
 * Reads app/me. Errors come back inside the result.
 */
class AppMeGateway<Entity>(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<AppMeResponse, Entity>
) : Gateway<Entity> {

    /**
     * A new service is created from the client on each call. onErrorReturn also catches an
     * exception thrown by transform, so the Observable never ends in onError.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        apiClientWrapper.client
            .create(AppMeService::class.java)
            .appMe()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult<Entity>(it) }
}
