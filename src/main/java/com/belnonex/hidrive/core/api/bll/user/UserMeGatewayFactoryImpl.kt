/*
 * Creates a UserMeGateway that pairs the injected API client wrapper with a new
 * UserResponseTransformer, so the gateway turns the raw user response into a User.
 */
package com.belnonex.hidrive.core.api.bll.user

import com.belnonex.hidrive.api.bll.user.UserMeGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.User

class UserMeGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) :
    UserMeGatewayFactory {
    override fun create(): UserMeGateway<User> {
        return UserMeGateway(apiClientWrapper, UserResponseTransformer())
    }
}
