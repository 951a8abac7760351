package com.belnonex.hidrive.api.connection.gateway

/**
 * What a gateway hands back: either the result of a successful request or the error that ended it.
 */
class DomainGatewayResult<T> {

    val result: T?
    val error: Throwable?

    constructor(value: T?) {
        this.result = value
        this.error = null
    }

    constructor(error: Throwable?) {
        this.result = null
        this.error = error
    }

    val isSuccess: Boolean
        get() = error == null

    val isError: Boolean
        get() = error != null
}
