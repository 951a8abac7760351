/*
 * Builds an AppMeGateway over the injected API client wrapper, giving each gateway a new
 * AppMeResponseTransformer that produces AppMe.
 */
package com.belnonex.hidrive.core.api.bll.app

import com.belnonex.hidrive.api.bll.app.AppMeGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.AppMe

class AppMeGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    fun create(): AppMeGateway<AppMe> {
        return AppMeGateway(apiClientWrapper, AppMeResponseTransformer())
    }
}
