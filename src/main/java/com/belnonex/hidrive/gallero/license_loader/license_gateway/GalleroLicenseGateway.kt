package com.belnonex.hidrive.gallero.license_loader.license_gateway

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * Fetches the licence file at licenseUrl and hands back the key read from it. A refused request,
 * or a file without a key, comes back as the result's error.
 */
class GalleroLicenseGateway(
    private val licenseUrl: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<ResponseBody, String?>
) : Gateway<String> {

    override fun execute(): Observable<DomainGatewayResult<String>> =
        apiClientWrapper.client
            .create(GalleroLicenseService::class.java)
            .license(licenseUrl)
            .map { body ->
                val key = body.use { responseTransformer.transform(it) }
                if (key != null) DomainGatewayResult(key)
                else DomainGatewayResult<String>(IllegalStateException("The licence file holds no key"))
            }
            .onErrorReturn { DomainGatewayResult<String>(it) }
}
