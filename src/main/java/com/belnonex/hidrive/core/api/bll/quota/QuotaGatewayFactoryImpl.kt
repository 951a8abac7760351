/*
 * Builds quota gateways: each create call pairs the caller's scope with the shared API client
 * wrapper and a new QuotaResponseTransformer, giving a gateway typed to yield a List of IQuota.
 */
package com.belnonex.hidrive.core.api.bll.quota

import com.belnonex.hidrive.api.bll.quota.QuotaGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota

/**
 * Factory for [QuotaGateway] used for get [IQuota] from API
 */
class QuotaGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : QuotaGatewayFactory {

    /**
     * The scope passes through unchanged, and a separate transformer is made for every gateway.
     */
    override fun create(scope: String): Gateway<List<IQuota>> =
        QuotaGateway(scope, apiClientWrapper, QuotaResponseTransformer())
}
