/*
 * Fetches the information for one share link by id, optionally passing a password, from the
 * SharelinkService built from the wrapped API client. The Single response is converted by the
 * given transformer and wrapped in a DomainGatewayResult, and failures are returned the same way
 * instead of as errors.
 */
package com.belnonex.hidrive.api.bll.sharelink.info

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

class ShareLinkInfoGateway<Entity: Any>(
        private val id: String,
        private val password: String?,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ShareLinkInfoResponse, Entity>): Gateway<Entity> {

    /**
     * Error handling comes before toObservable, so the resulting Observable emits exactly one
     * result, success or failure, and then completes.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
                .toObservable()
    }

    /**
     * The password is passed through as given, including null.
     */
    private fun createRequest(): Single<ShareLinkInfoResponse> {
        return apiClientWrapper.client
                .create(SharelinkService::class.java)
                .getShareLinkInfo(id, password)
    }
}
