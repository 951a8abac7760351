/*
 * A no-argument Exception subclass with no message, so callers tell it apart by its type.
 */
package com.belnonex.hidrive.api.connection.gateway.exceptions

class RequestWasCanceledException : Exception()
