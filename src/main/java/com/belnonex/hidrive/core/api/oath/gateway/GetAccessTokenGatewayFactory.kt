/*
 * Builds GetAccessTokenGateway instances typed to the same TokenEntity subtype T as the factory.
 */
package com.belnonex.hidrive.core.api.oath.gateway

import com.belnonex.hidrive.api.oauth.gateway.GetAccessTokenGateway
import com.belnonex.hidrive.core.api.dal.TokenEntity

interface GetAccessTokenGatewayFactory<T : TokenEntity> {
    fun create(): GetAccessTokenGateway<T>
}
