/*
 * Asks AlbumService to import a named file into an album, then turns the returned
 * ImageAlbumImportStatusResponse into a caller-chosen Entity through the injected
 * ResponseTransformer. execute builds the JSON body, sends it and maps the reply. Any failure
 * becomes an error-carrying DomainGatewayResult instead of an onError signal, including an
 * exception thrown by the transformer inside map.
 */
package com.belnonex.himedia.bll.import_image_to_album

import com.google.gson.JsonObject
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.himedia.bll.AlbumService
import io.reactivex.Observable

class ImportImageToAlbumGateway<Entity>(
    private val albumId: String,
    private val filename: String,
    private val confSource: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ImageAlbumImportStatusResponse, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        return createRequest()
            .map {
                DomainGatewayResult(
                    responseTransformer.transform(it)
                )
            }
            .onErrorReturn {
                DomainGatewayResult<Entity>(it)
            }
    }

    private fun createRequest(): Observable<ImageAlbumImportStatusResponse> =
        apiClientWrapper.client.create(AlbumService::class.java)
            .importImageToAlbum(createBody())

    /**
     * For albumId "a1", filename "x.jpg" and confSource "s", the body is
     * {"albumId":"a1","filename":"x.jpg","type":"hidrive","conf":{"source":"s"}}, and type is
     * always hidrive.
     */
    private fun createBody(): JsonObject {
        val result = JsonObject()

        result.addProperty("albumId", albumId)
        result.addProperty("filename", filename)
        result.addProperty("type", "hidrive")

        val conf = JsonObject()
        conf.addProperty("source", confSource)

        result.add("conf", conf)

        return result
    }
}
