/*
 * Requests a thumbnail of one image at a given width and height. The raw response bytes go to a
 * ResponseTransformer, which builds the caller's Entity from them.
 */
package com.belnonex.himedia.bll.get_image_thumbnail

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.io.InputStream

/**
 * Open for subclassing; the image id and size are fixed for each instance.
 */
open class GetImageThumbnailGateway<Entity>(
    private val imageId: String,
    private val width: Int,
    private val height: Int,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<InputStream, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest().map {
            // The transformer reads straight from the body's byte stream, and any exception it
            // throws is turned into an error result by onErrorReturn.
            return@map DomainGatewayResult(responseTransformer.transform(it.byteStream()))
        }.onErrorReturn {
            return@onErrorReturn DomainGatewayResult(it)
        }
    }

    private fun createRequest(): Observable<ResponseBody> {
        return apiClientWrapper.client
            .create(AlbumService::class.java)
            .getImageThumbnail(imageId = imageId, width = width, height = height)
    }
}
