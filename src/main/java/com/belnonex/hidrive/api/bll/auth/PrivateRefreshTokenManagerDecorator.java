/*
 * Refreshes a combined token by first refreshing the HiDrive token and then, once that emits,
 * refreshing the private token, which is what subscribers receive. Revocation and error reporting
 * are passed on to the two wrapped managers that the caller supplies.
 */
package com.belnonex.hidrive.api.bll.auth;

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenException;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;
import com.belnonex.hidrive.core.api.dal.TokenEntity;

import io.reactivex.Observable;

public class PrivateRefreshTokenManagerDecorator implements OAuthRefreshTokenManager<Token> {

    private OAuthRefreshTokenManager<TokenEntity> hidriveRefreshTokenManager;
    private OAuthRefreshTokenManager<PrivateTokenEntity> privateRefreshTokenManager;

    public PrivateRefreshTokenManagerDecorator(OAuthRefreshTokenManager<TokenEntity> hidriveRefreshTokenManager,
                                               OAuthRefreshTokenManager<PrivateTokenEntity> privateRefreshTokenManager) {
        this.hidriveRefreshTokenManager = hidriveRefreshTokenManager;
        this.privateRefreshTokenManager = privateRefreshTokenManager;
    }

    @Override
    public Observable<Token> refreshToken() {
        // The emitted HiDrive token is thrown away and only gates the private refresh, so if the
        // HiDrive refresh fails, the private refresh never starts. An error from either step
        // becomes a RefreshTokenException that keeps only the string form of the original, and
        // each private token is cast to Token.
        return hidriveRefreshTokenManager.refreshToken()
                .flatMap(tokenEntity -> privateRefreshTokenManager.refreshToken().map(privateToken -> (Token) privateToken))
                .onErrorResumeNext((Throwable e) -> Observable.error(new RefreshTokenException(e.toString())));
    }

    @Override
    public void revoke() {
        privateRefreshTokenManager.revoke();
        hidriveRefreshTokenManager.revoke();
    }

    @Override
    public void onRefreshTokenError(Throwable throwable) {
        privateRefreshTokenManager.onRefreshTokenError(throwable);
    }
}
