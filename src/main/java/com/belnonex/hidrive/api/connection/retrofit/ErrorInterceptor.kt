/*
 * Forwards each request and checks the result: a null response raises UnexpectedErrorException, a
 * code outside 200–299 throws what ErrorResponseParser builds, and otherwise the response is
 * returned unchanged.
 */
package com.belnonex.hidrive.api.connection.retrofit

import com.belnonex.hidrive.api.connection.gateway.exceptions.UnexpectedErrorException

import okhttp3.Interceptor
import okhttp3.Response

class ErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response == null) {
        	throw UnexpectedErrorException()
		} else if (!response.isSuccessful) {
			throw ErrorResponseParser().parse(response)
		} else return response
    }
}
