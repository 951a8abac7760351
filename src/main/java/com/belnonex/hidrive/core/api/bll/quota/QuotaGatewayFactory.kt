/*
 * Declares a factory that builds, from a scope string, a Gateway whose result is a list of IQuota
 * entries.
 */
package com.belnonex.hidrive.core.api.bll.quota

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota

interface QuotaGatewayFactory {
    fun create(scope: String): Gateway<List<IQuota>>
}
