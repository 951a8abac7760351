/*
 * Joins the main and private-folder token managers behind one OAuthRefreshTokenManager. A refresh
 * first renews the main token, then the private one, and emits the main token once the private
 * refresh emits. A failure in either refresh surfaces as a RefreshTokenException.
 */
package com.belnonex.hidrive.api.bll.auth;

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenException;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;
import com.belnonex.hidrive.core.api.dal.TokenEntity;

import io.reactivex.Observable;

public class HiDriveRefreshTokenManagerDecorator implements OAuthRefreshTokenManager<Token> {
    private OAuthRefreshTokenManager<PrivateTokenEntity> privateRefreshTokenManager;
    private OAuthRefreshTokenManager<TokenEntity> hidriveRefreshTokenManager;

    public HiDriveRefreshTokenManagerDecorator(OAuthRefreshTokenManager<TokenEntity> hidriveRefreshTokenManager,
                                               OAuthRefreshTokenManager<PrivateTokenEntity> privateRefreshTokenManager) {
        this.hidriveRefreshTokenManager = hidriveRefreshTokenManager;
        this.privateRefreshTokenManager = privateRefreshTokenManager;
    }

    @Override
    public Observable<Token> refreshToken() {
        // The private refresh starts only after the main refresh emits. Each private emission
        // re-emits the main token, so if the private refresh completes empty, no token is emitted
        // at all.
        return hidriveRefreshTokenManager.refreshToken()
                .flatMap(hidriveToken -> privateRefreshTokenManager.refreshToken().map(privateToken -> (Token) hidriveToken))
                .onErrorResumeNext((Throwable e) -> Observable.error(new RefreshTokenException(e.toString())));
    }

    @Override
    public void revoke() {
        // Revokes the private manager first, then the main one.
        privateRefreshTokenManager.revoke();
        hidriveRefreshTokenManager.revoke();
    }

    @Override
    public void onRefreshTokenError(Throwable error) {
        // Errors are forwarded to the main manager only.
        hidriveRefreshTokenManager.onRefreshTokenError(error);
    }
}
