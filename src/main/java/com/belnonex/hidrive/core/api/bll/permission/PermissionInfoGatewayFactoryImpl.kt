/*
 * Builds permission-check gateways for a path. Each one holds the injected ApiClientWrapper and a
 * new PermissionInfoResponseTransformer that produces PermissionInfo.
 */
package com.belnonex.hidrive.core.api.bll.permission

import com.belnonex.hidrive.api.bll.permission.PermissionInfoGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.PermissionInfo

internal class PermissionInfoGatewayFactoryImpl(
    private val apiClientWrapper: ApiClientWrapper
) : PermissionInfoGatewayFactory {

    /**
     * Returns the concrete PermissionInfoGateway type rather than the general Gateway.
     */
    override fun create(pathToCheck: String): PermissionInfoGateway<PermissionInfo> {
        return PermissionInfoGateway(
            pathToCheck,
            apiClientWrapper,
            PermissionInfoResponseTransformer()
        )
    }
}
