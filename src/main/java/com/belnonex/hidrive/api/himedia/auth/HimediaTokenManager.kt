/*
 * Provides OAuth token refresh by wrapping a RefreshTokenManager built over
 * HimediaRefreshTokenGatewayFactory. Each refreshed access token is stored in the in-memory
 * repository as a HimediaToken, and revoke clears that token and the stored cookies together.
 */
package com.belnonex.hidrive.api.himedia.auth

import com.belnonex.hidrive.api.connection.cookie.CookiesRepository
import com.belnonex.hidrive.api.himedia.repository.InMemoryTokenRepositoryImpl
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager
import com.belnonex.hidrive.api.oauth.refresh_token.Token
import com.belnonex.hidrive.core.oauth.refresh_token.RefreshTokenManager
import com.belnonex.himedia.bll.get_token.GetTokenGatewayFactory
import com.belnonex.himedia.bll.login.LoginGatewayFactory

import io.reactivex.Observable

class HimediaTokenManager(
        private val tokenRepository: InMemoryTokenRepositoryImpl,
        private val cookiesRepository: CookiesRepository,
        getTokenGatewayFactory: GetTokenGatewayFactory,
        loginGatewayFactory: LoginGatewayFactory
): OAuthRefreshTokenManager<Token> {

    /**
     * The get-token and login factories are used only to build this manager, so they are not kept
     * as properties.
     */
    private val refreshTokenManager: RefreshTokenManager<Token> = RefreshTokenManager(
            HimediaRefreshTokenGatewayFactory(getTokenGatewayFactory, loginGatewayFactory)
    )

    override fun refreshToken(): Observable<Token> {
        // Saving happens in doOnNext, so a token is stored only when it is emitted to a
        // subscriber; an error stores nothing.
        return refreshTokenManager.refreshToken()
                .doOnNext { tokenRepository.saveToken(HimediaToken(it.accessToken)) }
    }

    /**
     * The error is only printed, and the stored token and cookies are left as they were.
     */
    override fun onRefreshTokenError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun revoke() {
        tokenRepository.clearToken()
        cookiesRepository.clearCookies()
    }
}
