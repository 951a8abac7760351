package com.belnonex.hidrive.gallero.license_loader.license_gateway

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

class GalleroLicenseGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper)
    : GalleroLicenseGatewayFactory {

    /**
     * Each call returns a new gateway for the fixed license file.
     */
    override fun create(): Gateway<String> {
        return GalleroLicenseGateway(
            "http://static.files.example/gallero/production-license-android.txt",
            apiClientWrapper,
            GalleroLicenseResponseTransformer()
        )
    }

}
