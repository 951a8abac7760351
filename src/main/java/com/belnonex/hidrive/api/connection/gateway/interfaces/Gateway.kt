/*
 * Generic contract whose execute returns an RxJava Observable of DomainGatewayResult values
 * parameterised by Entity.
 */
package com.belnonex.hidrive.api.connection.gateway.interfaces

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult

import io.reactivex.Observable

interface Gateway<Entity> {
    fun execute(): Observable<DomainGatewayResult<Entity>>
}
