/*
 * Matches an ApiException only when its errorCode is UNAUTHORIZED and its errorDescription exactly
 * equals the fixed text in the companion constant; every other throwable yields false.
 */
package com.belnonex.hidrive.core.predicate.hidrivesdk

import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.core.interfaces.predicate.Predicate

class UnauthorizedApiExceptionPredicate : Predicate<Throwable> {

    override infix fun satisfied(error: Throwable): Boolean {
        if (error is ApiException) {
            // Both conditions must hold, so an UNAUTHORIZED error that carries the
            // NoLongerAuthorized text fails here and is matched by
            // NoLongerAuthorizedApiExceptionPredicate instead.
            return error.errorCode == ErrorCode.UNAUTHORIZED
                    && error.errorDescription == NOT_AUTHORIZED_ERROR_DESCRIPTION
        }
        return false
    }

    companion object {
        val NOT_AUTHORIZED_ERROR_DESCRIPTION: String = "invalid id_token: not authorized for MagentaCLOUD"
    }
}
