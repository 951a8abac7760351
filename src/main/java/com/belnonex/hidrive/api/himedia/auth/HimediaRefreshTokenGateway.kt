/*
 * Refreshes a token in two steps: fetch an access token, wrap it as a HimediaToken, then log in
 * with it. The same token is emitted only if the login response has a result. Any failure along
 * the chain is rewrapped as a RefreshTokenException, so callers see one error type.
 */
package com.belnonex.hidrive.api.himedia.auth

import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGateway
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenException
import com.belnonex.hidrive.api.oauth.refresh_token.Token
import com.belnonex.himedia.bll.get_token.GetTokenGatewayFactory
import com.belnonex.himedia.bll.login.LoginGatewayFactory

import io.reactivex.Observable

class HimediaRefreshTokenGateway(
    private val getTokenGatewayFactory: GetTokenGatewayFactory,
    private val loginGatewayFactory: LoginGatewayFactory
) : RefreshTokenGateway<Token> {
    override fun execute(): Observable<Token> {
        // Only the message survives the rewrap, and a null message becomes the fixed text
        // "RefreshTokenException".
        return getTokenAndLogin()
            .onErrorResumeNext { initialError: Throwable ->
                Observable.error<Token>(RefreshTokenException(initialError.message ?: "RefreshTokenException"))
            }
    }

    private fun getTokenAndLogin(): Observable<Token> {
        return getToken()
            .map { accessToken -> HimediaToken(accessToken) }
            .flatMap<Token> { token -> loginToShareGalleryWithToken(token) }
    }

    private fun getToken(): Observable<String>{
       return getTokenGatewayFactory
           .create()
           .execute()
           .flatMap {
               // A response with a null result becomes an error carrying its error text.
               if (it.result != null) {
                   Observable.just(it.result)
               } else {
                   Observable.error(RefreshTokenException(it.error.toString()))
               }
           }
    }

    private fun loginToShareGalleryWithToken(token: HimediaToken): Observable<HimediaToken> {
        return loginGatewayFactory
            .create(token.accessToken)
            .execute()
            .flatMap {
                if (it.result != null){
                   Observable.just(token)
                } else {
                    // Login's own error is emitted here, and execute() then rewraps it.
                    Observable.error(it.error)
                }
            }
    }
}
