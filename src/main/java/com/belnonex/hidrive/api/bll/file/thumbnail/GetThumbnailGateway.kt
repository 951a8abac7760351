/*
 * Requests a thumbnail of a remote file at a given width, height and mode, and hands the image
 * bytes to a transformer that builds the Entity. Request failures and transformer exceptions both
 * come out as error results on the same stream, so subscribers get a result item rather than an
 * error signal.
 */
package com.belnonex.hidrive.api.bll.file.thumbnail

import com.belnonex.hidrive.api.bll.ThumbnailMode
import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import java.io.InputStream

import okhttp3.ResponseBody

open class GetThumbnailGateway<Entity>(val filePath: String,
                                       val width: Int,
                                       val height: Int,
                                       val mode: ThumbnailMode,
                                       private val apiClientWrapper: ApiClientWrapper,
                                       private val responseTransformer: ResponseTransformer<InputStream, Entity>) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
                .map { requestResult ->
                    DomainGatewayResult(responseTransformer.transform(requestResult.byteStream()))
                }
                .onErrorReturn {
                    error ->
                    DomainGatewayResult(error)
                }
    }

    private fun createRequest():Observable<ResponseBody> {
        return apiClientWrapper.client.create(FileService::class.java).thumbnail(filePath, width, height,mode.value)
    }
}
