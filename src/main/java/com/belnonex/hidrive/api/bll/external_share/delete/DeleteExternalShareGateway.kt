/*
 * Deletes the external share with the given id and type. On success it emits a result whose value
 * is that same id, so callers can tell which share was removed. A failed request is emitted as a
 * result carrying the exception, not as an error signal.
 */
package com.belnonex.hidrive.api.bll.external_share.delete

import com.belnonex.hidrive.api.bll.external_share.ExternalShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.SingleSource

class DeleteExternalShareGateway(private val id: String,
                                 private val type: String,
                                 private val apiClientWrapper: ApiClientWrapper
) : Gateway<String> {

    override fun execute(): Observable<DomainGatewayResult<String>> =
            createRequest()
                   .andThen(SingleSource<DomainGatewayResult<String>> { resultSingle -> resultSingle.onSuccess(DomainGatewayResult(id)) })
                   .onErrorReturn { e -> DomainGatewayResult(e) }
                   .toObservable()


    private fun createRequest(): Completable = apiClientWrapper.client
            .create(ExternalShareService::class.java)
            .deleteExternalShare(id, type)
}
