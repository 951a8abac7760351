/*
 * Sends an edit request for one share link, identified by its id, with an optional time to live,
 * maximum download count and password. The request goes through the SharelinkService created from
 * the wrapped API client. The response is converted by the given transformer and wrapped in a
 * DomainGatewayResult. The secondary constructors only fill the later optional fields with null,
 * and a null field is left out of the request entirely.
 */
package com.belnonex.hidrive.api.bll.sharelink.edit

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class EditShareLinkGateway<Entity: Any>(
        private val linkId: String,
        private val timeToLive: Long? = null,
        private val downloadMaxCount: Long? = null,
        private val linkPassword: String? = null,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>): Gateway<Entity> {


    /**
     * Leaves time to live, download limit and password null, so the request carries only the link
     * id.
     */
    constructor(linkId: String,
                apiClientWrapper: ApiClientWrapper,
                responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>)
            : this(linkId,null, null, null, apiClientWrapper, responseTransformer)


    constructor(linkId: String,
                timeToLive: Long?,
                apiClientWrapper: ApiClientWrapper,
                responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>)
            : this(linkId, timeToLive, null, null, apiClientWrapper, responseTransformer)


    constructor(linkId: String,
                timeToLive: Long?,
                downloadMaxCount: Long?,
                apiClientWrapper: ApiClientWrapper,
                responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>)
            : this(linkId, timeToLive, downloadMaxCount, null, apiClientWrapper, responseTransformer)


    /**
     * onErrorReturn sits after map, so a failed request and an exception thrown by the transformer
     * both reach the subscriber as a DomainGatewayResult value rather than an onError signal.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
    }

    /**
     * A new service proxy is created from the current client on every call, and
     * createRequestParameters runs now, when execute builds the chain.
     */
    private fun createRequest(): Observable<ShareLinkEntityResponse> {
        return apiClientWrapper.client
                .create(SharelinkService::class.java)
                .editShareLink(createRequestParameters())
    }

    // A value of 0 is sent as an empty parameter
    private fun createRequestParameters(): Map<String, String> = linkedMapOf<String, String>().apply {
        // The id is always sent and is inserted first; the linked map keeps insertion order, so
        // parameters follow the order of these puts.
        put(ID_REQUEST_PARAMETER, linkId)
        // With timeToLive 3600 the map gets ttl=3600, with 0 it gets ttl with an empty value, and
        // with null no ttl key is added at all.
        timeToLive?.also { put(TIME_TO_LIVE_REQUEST_PARAMETER, if (timeToLive != 0L) timeToLive.toString() else "") }
        // Same rule as ttl: 5 gives maxcount=5, 0 gives maxcount with an empty value, and null
        // leaves the key out.
        downloadMaxCount?.also { put(MAX_COUNT_REQUEST_PARAMETER, if (downloadMaxCount != 0L) downloadMaxCount.toString() else "") }
        // The password has no zero case: any non-null value, including an empty string, is sent
        // unchanged.
        linkPassword?.also { put(PASSWORD_REQUEST_PARAMETER, linkPassword) }
    }

    companion object {
        private const val ID_REQUEST_PARAMETER = "id"
        private const val TIME_TO_LIVE_REQUEST_PARAMETER = "ttl"
        private const val MAX_COUNT_REQUEST_PARAMETER = "maxcount"
        private const val PASSWORD_REQUEST_PARAMETER = "password"

    }

}
