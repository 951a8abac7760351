/*
 * A plain Exception subclass with no message or cause, so callers tell it apart by its type.
 */
package com.belnonex.hidrive.api.connection.gateway.exceptions

class EmptyResponseException : Exception()
