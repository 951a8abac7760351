/*
 * Sends the prepared parameter map to GetAccessTokenService unchanged and emits the token
 * response, converted by responseTransformer, as one DomainGatewayResult.
 */
package com.belnonex.hidrive.api.oauth.gateway

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

/**
 * Exchanges a code or a refresh token for tokens. Errors come back inside the result.
 */
class GetAccessTokenGateway<Entity>(
    private val parameters: Map<String, String>,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<GetAccessTokenResponse, Entity>
) : Gateway<Entity> {

    /**
     * Request failures and exceptions thrown by transform both reach onErrorReturn, so subscribers
     * receive them as results with the error set instead of through onError.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        apiClientWrapper.client
            .create(GetAccessTokenService::class.java)
            .getAccessToken(parameters)
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult<Entity>(it) }
}
