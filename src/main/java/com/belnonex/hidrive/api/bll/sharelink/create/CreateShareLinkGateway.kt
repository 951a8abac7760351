/*
 * Builds the form parameters of a new share link from the constructor values, sends them through
 * SharelinkService and emits the response, converted by responseTransformer, as one
 * DomainGatewayResult. createRequestParameters runs each time execute is called, so every call
 * sends a map with the same content.
 */
package com.belnonex.hidrive.api.bll.sharelink.create

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

/**
 * Creates a share link of the file at path. A time to live or a download maximum that is null or
 * 0 (unlimited) and a null password are left out of the request. Errors come back inside the
 * result.
 */
class CreateShareLinkGateway<Entity>(
    private val path: String,
    private val timeToLive: Long?,
    private val downloadMaxCount: Long,
    private val linkPassword: String?,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>
) : Gateway<Entity> {

    /**
     * A failure thrown by transform inside map also ends up in onErrorReturn and is emitted as a
     * result with its error set.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        apiClientWrapper.client
            .create(SharelinkService::class.java)
            .createShareLink(createRequestParameters())
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult<Entity>(it) }

    /**
     * linkedMapOf keeps insertion order, so path is always the first entry. Example: timeToLive
     * 3600, downloadMaxCount 0 and linkPassword null give {path=the path, ttl=3600}.
     */
    private fun createRequestParameters(): Map<String, String> = linkedMapOf<String, String>().apply {
        put(PATH_REQUEST_PARAMETER, path)
        timeToLive?.takeIf { it != 0L }?.let { put(TIME_TO_LIVE_REQUEST_PARAMETER, it.toString()) }
        downloadMaxCount.takeIf { it != 0L }?.let { put(MAX_COUNT_REQUEST_PARAMETER, it.toString()) }
        // An empty password is not null, so it is still sent.
        linkPassword?.let { put(PASSWORD_REQUEST_PARAMETER, it) }
    }

    companion object {
        private const val PATH_REQUEST_PARAMETER = "path"
        private const val TIME_TO_LIVE_REQUEST_PARAMETER = "ttl"
        private const val MAX_COUNT_REQUEST_PARAMETER = "maxcount"
        private const val PASSWORD_REQUEST_PARAMETER = "password"
    }
}
