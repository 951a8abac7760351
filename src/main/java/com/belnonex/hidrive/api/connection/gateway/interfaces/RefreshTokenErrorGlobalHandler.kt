/*
 * Callback contract that receives a Throwable through onError; each implementation decides how to
 * react.
 */
package com.belnonex.hidrive.api.connection.gateway.interfaces

interface RefreshTokenErrorGlobalHandler {
    fun onError(error: Throwable)
}
