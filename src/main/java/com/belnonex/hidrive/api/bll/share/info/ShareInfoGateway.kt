/*
 * Fetches information about a share by its id and wraps either the transformed reply or the error
 * in a DomainGatewayResult. The service returns a Single. Errors, including any thrown by the
 * transformer inside map, are turned into results, and the Single is then converted to an
 * Observable.
 */
package com.belnonex.hidrive.api.bll.share.info

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

class ShareInfoGateway<Entity>(private val id: String,
                               private val apiClientWrapper: ApiClientWrapper,
                               private val responseTransformer: ResponseTransformer<ShareInfoResponse, Entity>)
    : Gateway<Entity> {

    /**
     * Emits exactly one result, success or error, and then completes.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map { response ->
                DomainGatewayResult(responseTransformer.transform(response)) }
            .onErrorReturn { error ->
                DomainGatewayResult<Entity>(error) }
            .toObservable()
    }

    private fun createRequest()
            : Single<ShareInfoResponse> {
        return apiClientWrapper.client
            .create(ShareService::class.java)
            .getShareInfo(id)
    }
}
