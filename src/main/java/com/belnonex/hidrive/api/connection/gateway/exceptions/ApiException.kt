/*
 * Exception carrying an ErrorCode plus error and description strings that default to empty.
 */
package com.belnonex.hidrive.api.connection.gateway.exceptions

class ApiException @JvmOverloads constructor(val errorCode: ErrorCode,
				   message: String?, val error: String = "", val errorDescription: String = "") : Exception(message)
