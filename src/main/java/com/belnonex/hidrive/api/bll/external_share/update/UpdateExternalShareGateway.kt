/*
 * Sends one update request for an external share and wraps the outcome for the domain layer.
 * execute passes the captured id, type, password and label to the service built from the wrapped
 * client. It runs the response through the injected transformer and turns any failure into an
 * error result instead of an error signal.
 */
package com.belnonex.hidrive.api.bll.external_share.update

import com.belnonex.hidrive.api.bll.external_share.ExternalShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ExternalShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

class UpdateExternalShareGateway<Entity>(private val id: String,
                                             private val type: String,
                                             private val password: String,
                                             private val label: String,
                                             private val apiClientWrapper: ApiClientWrapper,
                                             private val responseTransformer: ResponseTransformer<ExternalShareEntityResponse, Entity>)
	: Gateway<Entity> {
	/**
	 * The Single becomes an Observable only at the end, to fit the Gateway contract, so
	 * subscribers get one result and then completion whether the call succeeded or failed.
	 */
	override fun execute(): Observable<DomainGatewayResult<Entity>> = createRequest()
		.map { fileResponse -> DomainGatewayResult(responseTransformer.transform(fileResponse)) }
		.onErrorReturn { error -> DomainGatewayResult(error) }
		.toObservable()

	private fun createRequest(): Single<ExternalShareEntityResponse> {
		return apiClientWrapper
			.client
			.create(ExternalShareService::class.java)
			.updateExternalShare(id, type, password, label)
	}
}
