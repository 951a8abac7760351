/*
 * Sends an invitation for a directory share to a list of addresses and converts the server's reply
 * into Entity. The request is built from shareId, message and addresses. Its single reply goes
 * through the transformer. Any failure is turned into a DomainGatewayResult carrying the
 * throwable.
 */
package com.belnonex.hidrive.api.bll.share.send_via_email

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.EmailEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class SendDirectoryShareViaEmailGateway<Entity> constructor(
	private val shareId: String,
	private val addresses: List<String>,
	private val message: String,
	private val apiClientWrapper: ApiClientWrapper,
	private val responseTransformer: ResponseTransformer<EmailEntityResponse, Entity>
) : Gateway<Entity> {

	/**
	 * onErrorReturn also catches exceptions thrown by transform, not only network errors.
	 */
	override fun execute(): Observable<DomainGatewayResult<Entity>> = createRequest()
		.map { result -> DomainGatewayResult(responseTransformer.transform(result)) }
		.onErrorReturn { error -> DomainGatewayResult(error) }

	private fun createRequest(): Observable<EmailEntityResponse> {
		// The arguments are passed in the order the service expects: id, then message, then the
		// address list.
		return apiClientWrapper.client.create(ShareService::class.java)
			.sendDirectoryShareViaEmail(shareId, message, addresses)
	}
}
