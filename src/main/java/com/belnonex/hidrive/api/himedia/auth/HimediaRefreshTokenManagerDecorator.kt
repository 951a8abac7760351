/*
 * Wraps a HiMedia token manager so that a failed HiMedia refresh falls back to refreshing the
 * underlying OAuth token first. Error reporting and revocation go straight to the HiMedia manager.
 * The OAuth manager is used only inside that fallback.
 */
package com.belnonex.hidrive.api.himedia.auth

import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenRepository
import com.belnonex.hidrive.api.himedia.repository.InMemoryTokenRepositoryImpl
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager
import com.belnonex.hidrive.api.oauth.refresh_token.Token
import com.belnonex.hidrive.core.api.dal.TokenEntity

import io.reactivex.Observable
import io.reactivex.ObservableSource

class HimediaRefreshTokenManagerDecorator(
    private val refreshTokenManager: OAuthRefreshTokenManager<TokenEntity>,
    private val refreshTokenRepository: HiDriveRefreshTokenRepository,
    private val inMemoryTokenRepository: InMemoryTokenRepositoryImpl,
    private val himediaRefreshTokenManager: HimediaTokenManager
) : OAuthRefreshTokenManager<Token> {
// при ошибке обновляем OAuth-токен, сохраняем его и повторяем обновление токена HiMedia
    override fun refreshToken(): Observable<Token> {
        // The ObservableSource defers the fallback chain until the first refresh errors. That
        // first error is discarded, and any failure during the retry reaches the subscriber as it
        // is.
        return himediaRefreshTokenManager
            .refreshToken()
            .onErrorResumeNext(ObservableSource { observer ->
           refreshTokenManager
                .refreshToken()
                .doOnNext { refreshTokenRepository.saveToken(it) }
                .flatMap { himediaRefreshTokenManager.refreshToken().doOnNext {
                           // Only the retried HiMedia token is cached in memory here, so a
                           // first-try success is emitted without being saved.
                           inMemoryTokenRepository.saveToken(HimediaToken(it.accessToken))
                } }
                .subscribe(observer)
            })

    }

    override fun onRefreshTokenError(error: Throwable) {
        himediaRefreshTokenManager.onRefreshTokenError(error)
    }

    override fun revoke() {
        himediaRefreshTokenManager.revoke()
    }
}
