/*
 * Fetches the features response from the service and hands it on, transformed, as a domain result,
 * with failures turned into an error result rather than an error signal.
 */
package com.belnonex.hidrive.api.bll.features

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class FeaturesGateway<Entity>(private val apiClientWrapper: ApiClientWrapper,
                                  private val responseTransformer: ResponseTransformer<FeaturesResponse, Entity>) : Gateway<Entity> {
	/**
	 * The service already returns an Observable, so unlike the Single-based gateways no
	 * toObservable step is needed.
	 */
	override fun execute(): Observable<DomainGatewayResult<Entity>> = createRequest()
		.map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
		.onErrorReturn { error -> DomainGatewayResult(error) }

	private fun createRequest(): Observable<FeaturesResponse> {
		return apiClientWrapper.client.create(FeaturesService::class.java).features()
	}
}
