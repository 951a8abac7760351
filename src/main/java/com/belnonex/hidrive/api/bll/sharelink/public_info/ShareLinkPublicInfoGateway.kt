/*
 * Fetches the public information for one share link, using only its id, from the SharelinkService
 * built from the wrapped API client. It needs no password, unlike the non-public info request. The
 * Single response is converted by the given transformer, and both success and failure are wrapped
 * in a DomainGatewayResult.
 */
package com.belnonex.hidrive.api.bll.sharelink.public_info

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

class ShareLinkPublicInfoGateway<Entity: Any>(
        private val id: String,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ShareLinkPublicInfoResponse, Entity>): Gateway<Entity> {

    /**
     * Because onErrorReturn follows map, a failure in either the request or the transformer
     * becomes a single result value, and the Observable then completes.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
                .toObservable()
    }

    /**
     * A new service proxy is created from the current client every time execute is called.
     */
    private fun createRequest(): Single<ShareLinkPublicInfoResponse> {
        return apiClientWrapper.client
                .create(SharelinkService::class.java)
                .getShareLinkPublicInfo(id)
    }
}
