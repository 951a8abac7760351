/*
 * Matches any IOException, including subclasses, except SocketTimeoutException and its subclasses,
 * so a timeout does not count as a connection problem.
 */
package com.belnonex.hidrive.core.predicate

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import java.io.IOException
import java.net.SocketTimeoutException

class ConnectionProblemPredicate : Predicate<Throwable> {

    override infix fun satisfied(exception: Throwable): Boolean {
        return exception is IOException && exception !is SocketTimeoutException
    }
}
