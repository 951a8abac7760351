/*
 * Fetches every share link from the share link service and turns each raw response into a
 * caller-chosen Entity through the injected ResponseTransformer. execute builds the request with a
 * fixed field selection and maps the list element by element. Any failure is folded into a
 * DomainGatewayResult, so the stream emits a result item instead of ending with an error.
 */
package com.belnonex.hidrive.api.bll.sharelink.read

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class ReadListShareLinkGateway<Entity>(
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ShareLinkEntityResponse, Entity>)
    : Gateway<List<Entity>> {

    /**
     * If the request or any single transform throws, the whole list is replaced by one error
     * result; no partial list is emitted.
     */
    override fun execute(): Observable<DomainGatewayResult<List<Entity>>> {

        return createRequest()
                .map { apiResponse ->
                    DomainGatewayResult(apiResponse.map { responseTransformer.transform(it) })
                }
                .onErrorReturn { t -> DomainGatewayResult(t) }
    }

    private fun createRequest(): Observable<List<ShareLinkEntityResponse>> {
        return apiClientWrapper.client.create(SharelinkService::class.java).readListShareLink(getRequestFields())
    }

    // Comma-separated list of share link fields requested from the API
    private fun getRequestFields(): String {
        // Twenty-one names, joined as "id,status,...,image.width,image.height"; the two image keys
        // are dotted sub-fields that the single-link read does not request.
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
                "remaining",
                "image.width",
                "image.height")
                .joinToString(",")
    }

}
