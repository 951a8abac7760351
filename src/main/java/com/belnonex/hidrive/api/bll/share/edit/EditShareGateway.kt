/*
 * Sends an edit request for an existing share link and delivers the outcome as a
 * DomainGatewayResult. A call to execute builds a string parameter map from the constructor values
 * and passes it to editShare on a ShareService created from the wrapper's client. The reply goes
 * through the transformer. Any error becomes an error-carrying result instead of failing the
 * stream. The id is always sent, and the other parameters are sent only when they are non-null.
 */
package com.belnonex.hidrive.api.bll.share.edit

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

/**
 * Null optional values are left out of the request. The secondary constructors fill the trailing
 * options with null, so writable can only be set through this primary constructor.
 */
class EditShareGateway<Entity>(private val linkId: String,
                               private val timeToLive: Long? = null,
                               private val linkPassword: String? = null,
                               private val writable: Boolean? = null,
                               private val apiClientWrapper: ApiClientWrapper,
                               private val responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>)
    : Gateway<Entity> {

    constructor(linkId: String,
                apiClientWrapper: ApiClientWrapper,
                responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>): this(linkId, null, null, null, apiClientWrapper, responseTransformer)

    constructor(linkId: String,
                timeToLive: Long?,
                apiClientWrapper: ApiClientWrapper,
                responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>): this(linkId, timeToLive, null, null, apiClientWrapper, responseTransformer)

    constructor(linkId: String,
                timeToLive: Long?,
                linkPassword: String?,
                apiClientWrapper: ApiClientWrapper,
                responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>): this(linkId, timeToLive, linkPassword, null, apiClientWrapper, responseTransformer)

    /**
     * Because onErrorReturn sits after map, an exception thrown by transform is also turned into
     * an error result, and subscribers never receive onError.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map { response ->
                DomainGatewayResult(responseTransformer.transform(response)) }
            .onErrorReturn { error ->
                DomainGatewayResult<Entity>(error) }
    }

    /**
     * A ShareService instance is created from the wrapper's current client on every call.
     */
    private fun createRequest(): Observable<ShareEntityResponse> =
        apiClientWrapper.client
            .create(ShareService::class.java)
            .editShare(createRequestParameters())

    /**
     * Example: linkId "abc", timeToLive 0, linkPassword null and writable true give {id=abc, ttl=,
     * writable=true}.
     */
    private fun createRequestParameters(): Map<String, String> = mutableMapOf<String, String>().apply {
        put(ID_REQUEST_PARAMETER, linkId)
        timeToLive?.let {
            // a zero time to live is sent as an empty value
            if (timeToLive != 0L)
                put(TIME_TO_LIVE_REQUEST_PARAMETER, timeToLive.toString())
            else put(TIME_TO_LIVE_REQUEST_PARAMETER, "")
        }
        // The password is sent unchanged, so an empty string is still sent as an empty value.
        linkPassword ?.let {
            put(PASSWORD_REQUEST_PARAMETER, it)
        }
        // Sent as the text "true" or "false".
        writable?.let { put(WRITABLE_REQUEST_PARAMETER, it.toString()) }
    }

    companion object {
        private const val ID_REQUEST_PARAMETER = "id"
        private const val TIME_TO_LIVE_REQUEST_PARAMETER = "ttl"
        private const val PASSWORD_REQUEST_PARAMETER = "password"
        private const val WRITABLE_REQUEST_PARAMETER = "writable"
    }
}
