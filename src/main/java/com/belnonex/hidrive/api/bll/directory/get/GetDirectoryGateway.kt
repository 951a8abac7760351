/*
 * Fetches one directory's properties, and optionally its members, then converts the response with
 * a ResponseTransformer into a DomainGatewayResult. Each execute call builds a new request from
 * the constructor values. The request uses the field list chosen by isNeedChildren, a limit
 * parameter and an optional sort parameter.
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
 * The [Gateway] implementation for the getting directory's properties.
 */
internal class GetDirectoryGateway<Entity>(private val path: String,
        private val isNeedChildren: Boolean,
        private val offset: Int,
        private val limit: Int,
        private val sortingOrder: SortingOrder,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>)
    : Gateway<Entity> {

    companion object {
        private const val LIMIT_PARAM = "limit"
        private const val SORT_PARAM = "sort"
    }

    /**
     * onErrorReturn catches errors from both the request and the transform inside map. Subscribers
     * therefore get a DomainGatewayResult holding the error instead of an onError signal.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
            createRequest().map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                    .onErrorReturn { error -> DomainGatewayResult(error) }

    private fun createRequest(): Observable<RemoteFileInfoResponse> =
            apiClientWrapper.client.create(DirectoryService::class.java)
                    .getDirectory(path, getRequestFields(), getAdditionalParams())

    private fun getAdditionalParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        // The page is sent as "offset,limit" in one value; for example, offset 20 and limit 50
        // give "20,50".
        params[LIMIT_PARAM] = "$offset,$limit"
        // None is skipped, so no empty sort parameter is sent. Any other order adds its sorting
        // string, and a CompositeSorting gives a joined value such as "name,-size".
        sortingOrder.takeUnless { it is SortingOrder.None }
                ?.run { params[SORT_PARAM] = sorting }
        return params
    }

    /**
     * When isNeedChildren is true, member fields are added, including image width and height.
     * Otherwise only the directory's own fields are requested, and the response has no member
     * data.
     */
    private fun getRequestFields(): String =
            if (isNeedChildren) "id,type,size,readable,writable,name,path,mtime,mhash,ctime" +
                    ",rshare,nmembers,teamfolder" +
                    ",members.id,members.name,members.type,members.size,members.mime_type" +
                    ",members.mtime,members.ctime,members.mhash,members.readable,members.writable" +
                    ",members.rshare,members.nmembers,members.teamfolder" +
                    ",members.image.width,members.image.height"
            else "id,type,size,readable,writable,name,path,mtime,mhash,ctime" +
                    ",rshare,nmembers,teamfolder"

}
