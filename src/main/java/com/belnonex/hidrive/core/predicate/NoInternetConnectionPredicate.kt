/*
 * Matches a throwable only when it is a NoInternetConnectionException or a subclass of it; any
 * other throwable, including other IO errors, yields false.
 */
package com.belnonex.hidrive.core.predicate

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException

class NoInternetConnectionPredicate : Predicate<Throwable> {

    override infix fun satisfied(throwable: Throwable): Boolean =
        throwable is NoInternetConnectionException
}
