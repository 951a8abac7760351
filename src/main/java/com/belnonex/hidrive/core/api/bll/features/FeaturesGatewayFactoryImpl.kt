/*
 * Builds features gateways on the shared API client, giving each new gateway its own
 * FeaturesResponseTransformer with the default normalization strategy.
 */
package com.belnonex.hidrive.core.api.bll.features

import com.belnonex.hidrive.api.bll.features.FeaturesGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Features

class FeaturesGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : FeaturesGatewayFactory {

    override fun create(): Gateway<Features> =
        FeaturesGateway(apiClientWrapper, FeaturesResponseTransformer())
}
