/*
 * Requests an access token for a share, identified by id with an optional password and salt, and
 * wraps either the transformed reply or the error in a DomainGatewayResult. The service returns a
 * Single. Error handling runs before the Single is converted to an Observable, so execute emits
 * exactly one result and then completes.
 */
package com.belnonex.hidrive.api.bll.share.get_token

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

open class GetShareTokenGateway<Entity>(
    private val id: String,
    private val password: String?,
    private val salt: String?,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ShareTokenEntityResponse, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map { response ->
                DomainGatewayResult(responseTransformer.transform(response))
            }
            .onErrorReturn { error ->
                DomainGatewayResult<Entity>(error)
            }
            .toObservable()
    }

    /**
     * Null password and salt values are passed to getShareToken unchanged.
     */
    private fun createRequest(): Single<ShareTokenEntityResponse> =
        apiClientWrapper.client
            .create(ShareService::class.java)
            .getShareToken(id, password, salt)
}
