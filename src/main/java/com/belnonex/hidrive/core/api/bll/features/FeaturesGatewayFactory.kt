/*
 * Contract for factories that produce gateways typed to the Features data.
 */
package com.belnonex.hidrive.core.api.bll.features

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Features

interface FeaturesGatewayFactory {

    fun create(): Gateway<Features>
}
