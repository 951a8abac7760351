/*
 * Reads one share link by its id and converts the response into Entity with the injected
 * transformer. The id is fixed at construction, so a gateway instance always targets the same
 * link, and each execute call builds a new request. Errors are turned into a DomainGatewayResult
 * carrying the throwable rather than propagated.
 */
package com.belnonex.hidrive.api.bll.sharelink.read

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class ReadShareLinkGateway<Entity>(
        private val linkId: String,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>)
    : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {

        return createRequest()
                .map { apiResponse ->
                    DomainGatewayResult(responseTransformer.transform(apiResponse))
                }
                .onErrorReturn { t -> DomainGatewayResult(t) }
    }

    private fun createRequest(): Observable<ShareLinkEntityResponse> {
        // A fresh SharelinkService is created from the client on every call; linkId identifies the
        // link and the field string narrows the returned attributes.
        return apiClientWrapper.client.create(SharelinkService::class.java).readShareLink(linkId, getRequestFields())
    }

    // Comma-separated list of share link fields requested from the API
    private fun getRequestFields(): String {
        // Nineteen fields, the same as the list read minus image.width and image.height.
        return listOf("id",
                "status",
                "path",
                "uri",
                "count",
                "maxcount",
                "created",
                "last_modified",
                "ttl",
                "password",
                "name",
                "pid",
                "size",
                "type",
                "writable",
                "share_type",
                "has_password",
                "readable",
                "remaining")
                .joinToString(",")
    }

}
