/*
 * Follows the same request flow as GetDirectoryGateway, but with a fixed, smaller field list and
 * no sorting. execute fetches the directory and transforms the response. It wraps either the
 * entity or any error from the request or transform in a DomainGatewayResult, so the stream does
 * not end with onError.
 */
package com.belnonex.hidrive.api.bll.directory.get

import com.belnonex.hidrive.api.bll.directory.DirectoryService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

/**
 * The lightweight [Gateway] implementation for the getting directory's properties.
 * It doesn't request the heavy fields for the directory's members, so, all
 * of such fields are absent within the response.
 */
internal class LightGetDirectoryGateway<Entity>(private val path: String,
        private val offset: Int,
        private val limit: Int,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>)
    : Gateway<Entity> {

    companion object {
        private const val LIMIT_PARAM = "limit"
    }

    override fun execute(): Observable<DomainGatewayResult<Entity>> =
            createRequest().map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                    .onErrorReturn { error -> DomainGatewayResult(error) }

    private fun createRequest(): Observable<RemoteFileInfoResponse> =
            apiClientWrapper.client.create(DirectoryService::class.java)
                    .getDirectory(path, getRequestFields(), getAdditionalParams())

    private fun getAdditionalParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        // The range is sent as "offset,limit"; for example, offset 0 and limit 100 give "0,100".
        // No sort key is ever added, so no ordering is requested.
        params[LIMIT_PARAM] = "$offset,$limit"
        return params
    }

    /**
     * Members are always requested here. Compared with the full gateway, this list drops rshare
     * and teamfolder for the directory and its members, and all members.image fields. It keeps
     * nmembers and members.nmembers.
     */
    private fun getRequestFields(): String =
            "id,type,size,readable,writable,name,path,mtime,mhash,ctime" +
                    ",nmembers,members.id,members.name,members.type,members.size,members.mime_type" +
                    ",members.mtime,members.ctime,members.mhash,members.readable,members.writable" +
                    ",members.nmembers"

}
