/*
 * Fetches the full list of shares in one request and converts each entry into the caller's Entity
 * type. execute subscribes to createRequest, which passes the comma-joined field names from
 * getRequestFields to readListShare. It then maps the whole list through the transformer. A
 * failure in the request or in any transform is caught by onErrorReturn and emitted as a
 * DomainGatewayResult carrying the throwable, so callers get a result item rather than an error
 * signal.
 */
package com.belnonex.hidrive.api.bll.share.read

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

class ReadListShareGateway<Entity> constructor(
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>
) : Gateway<List<Entity>> {

    /**
     * Each element goes through transform in list order, so an empty response becomes a result
     * holding an empty list.
     */
    override fun execute(): Observable<DomainGatewayResult<List<Entity>>> = createRequest()
        .map { result -> DomainGatewayResult(result.map { responseTransformer.transform(it) }) }
        .onErrorReturn { error -> DomainGatewayResult(error) }

    private fun createRequest(): Observable<List<ShareEntityResponse>> {
        // A fresh ShareService proxy is built from the wrapped client on every call.
        return apiClientWrapper.client.create(ShareService::class.java)
            .readListShare(getRequestFields())
    }

    /**
     * The names are joined with commas and no spaces, giving one string such as
     * "file_type,has_password,...,share_type". Any name left out of this list is not requested.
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
