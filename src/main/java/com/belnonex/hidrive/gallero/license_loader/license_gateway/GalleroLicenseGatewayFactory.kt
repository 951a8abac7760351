package com.belnonex.hidrive.gallero.license_loader.license_gateway

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

/**
 * Creates the gateway that fetches the scanner's licence key.
 */
interface GalleroLicenseGatewayFactory {
    fun create(): Gateway<String>
}
