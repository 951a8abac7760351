/*
 * Creates an external share for an item identified by id and type, with an optional password and
 * label. The server response is converted into the caller's Entity type by the injected
 * transformer. A failure in either the request or the transformer is emitted as a
 * DomainGatewayResult holding the exception, not as a stream error. Subscribers therefore see a
 * single onNext followed by completion.
 */
package com.belnonex.hidrive.api.bll.external_share.create

import com.belnonex.hidrive.api.bll.external_share.ExternalShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ExternalShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

class CreateExternalShareGateway<Entity>(
        private val id: String,
        private val type: String,
        private val password: String?,
        private val label: String?,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ExternalShareEntityResponse, Entity>
) : Gateway<Entity> {

    /**
     * onErrorReturn sits after map, so it also catches exceptions thrown by
     * responseTransformer.transform.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
            createRequest()
                    .map { response -> DomainGatewayResult<Entity>(responseTransformer.transform(response)) }
                    .onErrorReturn { e -> DomainGatewayResult(e) }
                    .toObservable()

    /**
     * A new service instance is obtained from the client on each call; the request starts only
     * when the Single is subscribed.
     */
    private fun createRequest(): Single<ExternalShareEntityResponse> =
            apiClientWrapper.client.create(ExternalShareService::class.java)
                    .createExternalShare(id, type, createRequestParameters())

    /**
     * Only non-null values are added. For example, password "x" with a null label gives
     * {password=x}, and both null gives an empty map. An empty string is non-null, so it is still
     * sent.
     */
    private fun createRequestParameters(): Map<String, String> {
        val parameters = mutableMapOf<String, String>()
        if (password != null) {
            parameters[PASSWORD_REQUEST_PARAMETER] = password
        }
        if (label != null) {
            parameters[LABEL_REQUEST_PARAMETER] = label
        }

        return parameters
    }

    companion object {
        private const val PASSWORD_REQUEST_PARAMETER = "password"
        private const val LABEL_REQUEST_PARAMETER = "label"
    }
}
