/*
 * Calls the free-account activation endpoint at the given url and reports the outcome as a
 * one-item stream: true once the request completes, or the error wrapped in a result, so
 * subscribers never get an error signal.
 */
package com.belnonex.free.bll.activate_free_account

import com.belnonex.free.bll.FreeService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.SingleSource

class ActivateFreeAccountGateway(
    private val url: String,
    private val apiClientWrapper: ApiClientWrapper
) : Gateway<Boolean> {

    override fun execute(): Observable<DomainGatewayResult<Boolean>> =
        createRequest()
            .andThen(SingleSource<DomainGatewayResult<Boolean>> { resultSingle -> resultSingle.onSuccess(DomainGatewayResult(true)) })
            .onErrorReturn { DomainGatewayResult(it) }
            .toObservable()

    /**
     * Builds a service proxy from the wrapper's client on each call.
     */
    private fun createRequest(): Completable = apiClientWrapper.client.create(FreeService::class.java).activateFreeAccount(url)
}
