/*
 * Sends a delete request for one share link through a service built from the wrapped API client
 * and turns the outcome into a single-item stream. On success the result carries the deleted
 * link's id. Any error is emitted as an error result instead.
 */
package com.belnonex.hidrive.api.bll.sharelink.delete

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.SingleSource

class DeleteShareLinkGateway(
        private val linkId: String,
        private val apiClientWrapper: ApiClientWrapper) : Gateway<String> {
    override fun execute(): Observable<DomainGatewayResult<String>> {
        return createRequest()
            .andThen(SingleSource<DomainGatewayResult<String>> { resultSingle ->
                resultSingle.onSuccess(DomainGatewayResult(linkId))
            })
            .onErrorReturn { error -> DomainGatewayResult<String>(error) }
            .toObservable()
    }

    private fun createRequest(): Completable {
        return apiClientWrapper.client.create(SharelinkService::class.java).deleteShareLink(linkId)
    }
}
