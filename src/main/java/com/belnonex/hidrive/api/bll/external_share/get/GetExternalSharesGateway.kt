/*
 * Fetches every external share and converts each server entity with the injected transformer. It
 * emits one DomainGatewayResult holding the list, or one holding the exception if the request or
 * any conversion fails.
 */
package com.belnonex.hidrive.api.bll.external_share.get

import com.belnonex.hidrive.api.bll.external_share.ExternalShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ExternalShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

class GetExternalSharesGateway<Entity>(private val apiClientWrapper: ApiClientWrapper,
                                       private val responseTransformer: ResponseTransformer<ExternalShareEntityResponse, Entity>
) : Gateway<List<Entity>> {

    override fun execute(): Observable<DomainGatewayResult<List<Entity>>> =
            createRequest()
                .map { it.map { responseTransformer.transform(it) } }
                .map { DomainGatewayResult(it) }
                .onErrorReturn { e -> DomainGatewayResult<List<Entity>>(e) }
                .toObservable()


    private fun createRequest(): Single<List<ExternalShareEntityResponse>> =
            apiClientWrapper.client
                    .create(ExternalShareService::class.java)
                    .getExternalShares()
}
