package com.belnonex.hidrive.api.connection.retrofit

import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response

/**
 * Turns a failed response into an ApiException. The error code comes from the HTTP status; the
 * message from the body's "msg" (API errors) or "error_description" (OAuth errors), else the
 * status line. The OAuth "error" and "error_description" are kept as they are.
 */
class ErrorResponseParser {

    fun parse(response: Response): ApiException {
        val body = readBody(response)
        val message = body?.string("msg") ?: body?.string("error_description") ?: response.message()
        return ApiException(
            ErrorCode.byCode(response.code()),
            message,
            body?.string("error") ?: "",
            body?.string("error_description") ?: ""
        )
    }

    private fun readBody(response: Response): JsonObject? = try {
        // peekBody leaves the body for whoever reads the response later.
        val text = response.peekBody(MAX_BODY_BYTES).string()
        JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    companion object {
        private const val MAX_BODY_BYTES = 64L * 1024
    }
}
