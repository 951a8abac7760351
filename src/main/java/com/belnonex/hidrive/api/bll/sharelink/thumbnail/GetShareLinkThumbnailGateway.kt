/*
 * Downloads a share link's thumbnail image as raw bytes and hands the body's stream to a
 * transformer that produces Entity. Width, height, mode and password are optional and forwarded as
 * given. Unlike the other share link gateways, the service returns a Single, which is mapped, has
 * its errors folded into a result, and is then converted to an Observable to satisfy the Gateway
 * contract.
 */
package com.belnonex.hidrive.api.bll.sharelink.thumbnail

import com.belnonex.hidrive.api.bll.ThumbnailMode
import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import io.reactivex.Single

import java.io.InputStream

import okhttp3.ResponseBody

class GetShareLinkThumbnailGateway<Entity>(
        private val id: String,
        private val password: String?,
        private val thumbnailWidth: Int?,
        private val thumbnailHeight: Int?,
        private val thumbnailMode: ThumbnailMode?,
        private val responseTransformer: ResponseTransformer<InputStream, Entity>,
        private val apiClientWrapper: ApiClientWrapper
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {

        // onErrorReturn runs before toObservable, so the resulting Observable emits exactly one
        // item, success or error, and then completes.
        return createRequest()
                .map { apiResponse ->
                    DomainGatewayResult(responseTransformer.transform(apiResponse.byteStream()))
                }
                .onErrorReturn { t -> DomainGatewayResult(t) }
                .toObservable()
    }

    private fun createRequest(): Single<ResponseBody> {
        return apiClientWrapper.client.create(SharelinkService::class.java)
                .getShareLinkThumbnail(id, password, thumbnailWidth, thumbnailHeight, thumbnailMode?.value)
    }

}
