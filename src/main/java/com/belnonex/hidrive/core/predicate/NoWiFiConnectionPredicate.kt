/*
 * Matches a throwable only when it is a NoWifiConnectionException or a subclass of it; any other
 * throwable yields false.
 */
package com.belnonex.hidrive.core.predicate

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.core.utils.network.NoWifiConnectionException

class NoWiFiConnectionPredicate : Predicate<Throwable> {

    override infix fun satisfied(throwable: Throwable) =
        throwable is NoWifiConnectionException
}
