package com.belnonex.hidrive.api.bll.share.delete_token

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Single

/**
 * Deletes the token for the current user.
 * @param apiClientWrapper contain API client needed to create request.
 * @property responseTransformer will convert raw server response to domain entity.
 */
open class DeleteShareTokenGateway<Entity>(
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<DeleteShareTokenEntityResponse, Entity>

) : Gateway<Entity> {

    /**
     * The request has no parameters; nothing in this call names the token being deleted.
     */
    private fun createRequest(): Single<DeleteShareTokenEntityResponse> {
        return apiClientWrapper.client.create(ShareService::class.java)
                .deleteShareToken()
    }

    /**
     * The class is open, so subclasses may override this and change how results are produced.
     */
    override fun execute(): io.reactivex.Observable<DomainGatewayResult<Entity>> {
        // Request and transformer failures both become an error result. The Single turns into an
        // Observable that emits one item and then completes.
        return createRequest()
                .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
                .toObservable()
    }
}
