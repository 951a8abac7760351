/*
 * Sends an existing share link to a list of email addresses with an accompanying message and
 * converts the service reply into Entity. All inputs are fixed at construction, and execute wraps
 * either the transformed reply or any thrown error in a DomainGatewayResult.
 */
package com.belnonex.hidrive.api.bll.sharelink.send_via_email

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.EmailEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class SendShareLinkViaEmailGateway<Entity>(
        private val shareId: String,
        private val addresses: List<String>,
        private val message: String,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<EmailEntityResponse, Entity>)
    : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {

        return createRequest()
                .map { apiResponse ->
                    DomainGatewayResult(responseTransformer.transform(apiResponse))
                }
                .onErrorReturn { t -> DomainGatewayResult(t) }
    }

    private fun createRequest(): Observable<EmailEntityResponse> {
        // The argument order here puts message before addresses, although the constructor takes
        // them the other way round.
        return apiClientWrapper.client.create(SharelinkService::class.java).sendShareLinkViaEmail(shareId, message, addresses)
    }
}
