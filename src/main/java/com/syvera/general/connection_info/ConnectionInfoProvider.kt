/*
 * Source of connection kinds, delivered as an RxJava Observable stream.
 */
package com.syvera.general.connection_info

import io.reactivex.Observable

interface ConnectionInfoProvider {
    fun provide(): Observable<ConnectionInfo>
}
