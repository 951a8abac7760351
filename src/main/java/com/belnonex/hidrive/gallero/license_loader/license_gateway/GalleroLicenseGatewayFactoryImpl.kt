package com.belnonex.hidrive.gallero.license_loader.license_gateway

import android.content.Context
import com.belnonex.hidrive.R
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

class GalleroLicenseGatewayFactoryImpl(private val context: Context, private val apiClientWrapper: ApiClientWrapper)
    : GalleroLicenseGatewayFactory {

    /**
     * Each call returns a new gateway for the license file that the gallero_license_url setting names.
     */
    override fun create(): Gateway<String> {
        return GalleroLicenseGateway(
            context.getString(R.string.gallero_license_url),
            apiClientWrapper,
            GalleroLicenseResponseTransformer()
        )
    }

}
