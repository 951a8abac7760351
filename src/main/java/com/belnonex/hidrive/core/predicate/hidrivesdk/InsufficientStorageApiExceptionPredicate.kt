/*
 * Matches a throwable only when it is an ApiException whose errorCode equals
 * ErrorCode.INSUFFICIENT_STORAGE; any other type, or an ApiException with another code, yields
 * false.
 */
package com.belnonex.hidrive.core.predicate.hidrivesdk

import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.core.interfaces.predicate.Predicate

class InsufficientStorageApiExceptionPredicate : Predicate<Throwable> {

    override infix fun satisfied(error: Throwable): Boolean = error is ApiException
            && error.errorCode == ErrorCode.INSUFFICIENT_STORAGE
}
