/*
 * Reads one share, identified by linkId, and converts it into the caller's Entity type. execute
 * builds the call through createRequest, which sends linkId together with the comma-joined field
 * list from getRequestFields. The single response is then passed to the transformer. Errors from
 * the request or the transform become a DomainGatewayResult holding the throwable, so subscribers
 * receive a result item instead of onError.
 */
package com.belnonex.hidrive.api.bll.share.read

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class ReadShareGateway<Entity> constructor(
    private val linkId: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>
) : Gateway<Entity> {

    /**
     * The transformer is applied exactly once, to the single response.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> = createRequest()
        .map { result -> DomainGatewayResult(responseTransformer.transform(result)) }
        .onErrorReturn { error -> DomainGatewayResult(error) }

    private fun createRequest(): Observable<ShareEntityResponse> {
        // The linkId is passed unchanged to readShare and is not checked for being empty.
        return apiClientWrapper.client.create(ShareService::class.java)
            .readShare(linkId, getRequestFields())
    }

    /**
     * This field list is identical to the one in ReadListShareGateway, so a single share and a
     * listed share come back with the same fields. A change here alone would make the two differ.
     */
    private fun getRequestFields(): String {
        return listOf(
            "file_type",
            "has_password",
            "password",
            "id",
            "path",
            "pid",
            "status",
            "ttl",
            "uri",
            "valid_until",
            "created",
            "last_modified",
            "name",
            "size",
            "writable",
            "count",
            "maxcount",
            "readable",
            "remaining",
            "is_encrypted",
            "share_type"
        ).joinToString(",")
    }
}
