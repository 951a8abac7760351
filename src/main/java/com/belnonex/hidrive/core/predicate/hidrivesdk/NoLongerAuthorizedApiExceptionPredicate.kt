/*
 * Matches an ApiException only when its errorCode is UNAUTHORIZED and its errorDescription equals
 * the fixed text held in the companion constant; every other throwable yields false.
 */
package com.belnonex.hidrive.core.predicate.hidrivesdk

import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.core.interfaces.predicate.Predicate

class NoLongerAuthorizedApiExceptionPredicate : Predicate<Throwable> {

    override infix fun satisfied(error: Throwable): Boolean {
        if (error is ApiException) {
            // The comparison is exact and case-sensitive, so a null description or any change in
            // wording fails; UnauthorizedApiExceptionPredicate checks a different text under the
            // same code.
            return error.errorCode == ErrorCode.UNAUTHORIZED
                    && error.errorDescription == NO_LONGER_AUTHORIZED_ERROR_DESCRIPTION
        }
        return false
    }

    companion object {
        val NO_LONGER_AUTHORIZED_ERROR_DESCRIPTION: String =
            "invalid id_token: no longer authorized for MagentaCLOUD"
    }
}
