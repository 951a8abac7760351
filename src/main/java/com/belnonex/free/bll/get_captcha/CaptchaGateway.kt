/*
 * Requests a captcha image with the given width, height and background colour, and returns the
 * image string from the reply. execute sends a JSON body through the service built from the API
 * client. parseResponse then turns a present image into a successful result and a missing one into
 * an EmptyResponseException. Request errors also become failed results, so the stream emits a
 * result instead of erroring.
 */
package com.belnonex.free.bll.get_captcha

import com.google.gson.JsonObject
import com.belnonex.free.bll.FreeService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.EmptyResponseException
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

import io.reactivex.Observable

class CaptchaGateway(
    private val apiClientWrapper: ApiClientWrapper,
    private val width: Int,
    private val height: Int,
    private val backgroundColor: String
) : Gateway<String> {

    override fun execute() = createRequest()
        .map { parseResponse(it) }
        .onErrorReturn { DomainGatewayResult(it) }

    private fun createRequest(): Observable<CaptchaResponse> =
        apiClientWrapper.client.create(FreeService::class.java).getCaptcha(createRequestBody())

    private fun createRequestBody(): JsonObject =
        JsonObject().apply {
            addProperty(WIDTH_REQUEST_PARAMETER, width)
            addProperty(HEIGHT_REQUEST_PARAMETER, height)
            addProperty(BACKGROUND_COLOR_REQUEST_PARAMETER, backgroundColor)
        }

    /**
     * A null gd_image gives a failed result, never a successful result holding null.
     */
    private fun parseResponse(response: CaptchaResponse): DomainGatewayResult<String> = response.gd_image
        ?.let { DomainGatewayResult(it) }
        ?: DomainGatewayResult<String>(EmptyResponseException())

    companion object {
        private const val WIDTH_REQUEST_PARAMETER = "width"
        private const val HEIGHT_REQUEST_PARAMETER = "height"
        private const val BACKGROUND_COLOR_REQUEST_PARAMETER = "bgcolor"
    }
}
