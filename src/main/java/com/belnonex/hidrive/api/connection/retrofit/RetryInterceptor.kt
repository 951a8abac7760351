package com.belnonex.hidrive.api.connection.retrofit

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends a request again when it fails on the network (an IOException), at most maxRetries more
 * times; the last failure is thrown. Answers from the server, errors included, are not retried.
 */
class RetryInterceptor(private val maxRetries: Int) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt >= maxRetries || chain.call().isCanceled) throw e
                attempt++
            }
        }
    }
}
