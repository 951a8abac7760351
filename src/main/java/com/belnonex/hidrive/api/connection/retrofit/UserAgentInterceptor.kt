package com.belnonex.hidrive.api.connection.retrofit

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UserAgentInterceptor(private val userAgent: String) : Interceptor {

	companion object {
		/**
		 * Name of user agent header key.
		 */
		private const val header = "User-Agent"
	}

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		return chain.proceed(getModifiedRequest(chain))
	}

	/**
	 * Obtains request instance and adds user-agent header to it.
	 */
	private fun getModifiedRequest(chain: Interceptor.Chain): Request {
		// addHeader appends, so a User-Agent already on the request stays and this value is sent
		// beside it.
		return chain.request().newBuilder()
				.addHeader(header, userAgent)
				.build()
	}
}
