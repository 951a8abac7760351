package com.belnonex.hidrive.login;

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.AccessTokenGatewayFactory;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;

/**
 * The login's code exchange: the gateway factory gets the user's token, with the private folder's
 * access token in it, and the token is stored as the app's token before the login hears of it.
 */
public class HiDriveLoginTokenResolver implements LoginTokenResolver {

    private final AccessTokenGatewayFactory accessTokenGatewayFactory;
    private final OAuthRefreshTokenRepository<Token> tokenRepository;

    public HiDriveLoginTokenResolver(AccessTokenGatewayFactory accessTokenGatewayFactory,
                                     OAuthRefreshTokenRepository<Token> tokenRepository) {
        this.accessTokenGatewayFactory = accessTokenGatewayFactory;
        this.tokenRepository = tokenRepository;
    }

    @Override
    public Observable<TokenEntity> resolve(String code) {
        return RxJavaInterop.toV2Observable(accessTokenGatewayFactory.createObservable(code))
                .doOnNext(tokenRepository::saveToken);
    }
}
