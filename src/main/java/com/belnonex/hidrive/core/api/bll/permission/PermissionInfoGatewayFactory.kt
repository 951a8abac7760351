/*
 * Declares a factory that builds, for the path to check, a Gateway whose result type is
 * PermissionInfo.
 */
package com.belnonex.hidrive.core.api.bll.permission

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.PermissionInfo

interface PermissionInfoGatewayFactory {
    fun create(pathToCheck: String): Gateway<PermissionInfo>
}
