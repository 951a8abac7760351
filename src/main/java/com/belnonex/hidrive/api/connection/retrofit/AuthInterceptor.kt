/*
 * OkHttp interceptor that sets a Bearer Authorization header on every outgoing request, built from
 * the provider's current token passed through Base64Util.encodeToString.
 */
package com.belnonex.hidrive.api.connection.retrofit

import com.belnonex.hidrive.api.connection.gateway.interfaces.AccessTokenProvider
import com.belnonex.hidrive.util.Base64Util

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val tokenProvider: AccessTokenProvider) : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		val token: String = tokenProvider.provide()
		val authToken = "Bearer ${Base64Util.encodeToString(token)}"
		return chain.proceed(
				chain.request().newBuilder()
						.header("Authorization", authToken)
						.build()
		)
	}
}
