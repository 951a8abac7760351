/*
 * OkHttp authenticator that blocks until the token manager emits a refreshed token, then retries
 * the failed response's request with a new Bearer header. A refresh failure is reported to the
 * manager, and returning null stops any retry.
 */
package com.belnonex.hidrive.api.connection.retrofit

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenException
import com.belnonex.hidrive.api.oauth.refresh_token.Token
import com.belnonex.hidrive.util.Base64Util

import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class Authenticator(private val tokenManager: OAuthRefreshTokenManager<out Token>) : okhttp3.Authenticator {

    override fun authenticate(route: Route?, response: Response?): Request? {
        try {
            val refreshedToken = tokenManager.refreshToken().blockingFirst()
            val authToken = "Bearer ${Base64Util.encodeToString(refreshedToken.accessToken)}"
            return response?.request()
                    ?.newBuilder()
                    ?.header("Authorization", authToken)
                    ?.build()
        } catch (e: RefreshTokenException) {
            // Passes on the underlying cause when there is one, otherwise the exception itself.
            tokenManager.onRefreshTokenError(e.cause ?: e)
            return null
        }
    }
}
