/*
 * Fetches the list of changelog languages and wraps it, untransformed, in a DomainGatewayResult.
 */
package com.belnonex.hidrive.api.bll.news

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

import io.reactivex.Observable

class ChangelogLanguagesGateway(private val apiClientWrapper: ApiClientWrapper) : Gateway<List<String>> {

    /**
     * A request error becomes an error-carrying result via onErrorReturn, so the Observable emits
     * it as a value instead of signalling onError.
     */
    override fun execute(): Observable<DomainGatewayResult<List<String>>> {
        return createRequest()
                .map { DomainGatewayResult(it) }
                .onErrorReturn { DomainGatewayResult<List<String>>(it) }
    }

    private fun createRequest(): Observable<List<String>> {
        return apiClientWrapper.client.create(ChangelogService::class.java).changelogLanguages()
    }
}
