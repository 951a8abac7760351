/*
 * Declares a factory for a parameterless gateway that fetches the current user.
 */
package com.belnonex.hidrive.core.api.bll.user

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.User

interface UserMeGatewayFactory {

    fun create(): Gateway<User>
}
