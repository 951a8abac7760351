/*
 * Fetches the changelog for one language and converts it into the caller's entity type with the
 * injected transformer.
 */
package com.belnonex.hidrive.api.bll.news

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class ChangelogGateway<Entity>(private val language: String,
                               private val apiClientWrapper: ApiClientWrapper,
                               private val responseTransformer: ResponseTransformer<ChangelogResponse, Entity>) :
        Gateway<Entity> {

    /**
     * Errors from the request or from transform are both caught by onErrorReturn and emitted as an
     * error-carrying DomainGatewayResult, so subscribers get failures as a value, not an onError
     * signal.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { DomainGatewayResult(responseTransformer.transform(it)) }
                .onErrorReturn { DomainGatewayResult<Entity>(it) }
    }

    private fun createRequest(): Observable<ChangelogResponse> {
        return apiClientWrapper.client.create(ChangelogService::class.java).changelog(language)
    }
}
