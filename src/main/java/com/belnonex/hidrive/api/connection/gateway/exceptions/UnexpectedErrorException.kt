package com.belnonex.hidrive.api.connection.gateway.exceptions

/**
 * A failure that the server or the client did not describe.
 */
class UnexpectedErrorException @JvmOverloads constructor(message: String? = null) : Exception(message)
