/*
 * Turns a login authorization code into stored tokens. It requests the main token set, saves it,
 * then uses that set's refresh token to get a private-folder token, saves that as well, and
 * finally emits the main token. The access-token factory returns an RxJava 1 observable, which
 * RxJavaInterop bridges to RxJava 2.
 */
package com.belnonex.hidrive.api.bll.auth;

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.AccessTokenGatewayFactory;
import com.belnonex.hidrive.core.login.interfaces.PrivateTokenGatewayFactory;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Observable;

import javax.inject.Inject;

public class LoginTokenResolverImpl implements LoginTokenResolver {
    private AccessTokenGatewayFactory accessTokenGatewayFactory;
    private PrivateTokenGatewayFactory privateTokenGatewayFactory;
    private OAuthRefreshTokenRepository<TokenEntity> refreshTokenRepository;
    private OAuthRefreshTokenRepository<PrivateTokenEntity> privateTokenEntityRepository;

    /**
     * Constructor injection through javax.inject; the repositories are chosen by the type
     * parameter of each token entity.
     */
    @Inject
    public LoginTokenResolverImpl(AccessTokenGatewayFactory accessTokenGatewayFactory,
                                  PrivateTokenGatewayFactory privateTokenGatewayFactory,
                                  OAuthRefreshTokenRepository<TokenEntity> refreshTokenRepository,
                                  OAuthRefreshTokenRepository<PrivateTokenEntity> privateTokenEntityRepository) {
        this.accessTokenGatewayFactory = accessTokenGatewayFactory;
        this.privateTokenGatewayFactory = privateTokenGatewayFactory;
        this.refreshTokenRepository = refreshTokenRepository;
        this.privateTokenEntityRepository = privateTokenEntityRepository;
    }

    @Override
    public Observable<TokenEntity> resolve(String code) {
        // flatMap runs the save and private-token steps once for each main token the gateway
        // emits.
        return RxJavaInterop.toV2Observable(accessTokenGatewayFactory.createObservable(code)).flatMap(token -> {
            // The main token is saved before the private request, so it stays stored even if the
            // private-token request then fails.
            saveTokens(token);
            // Each private token is saved as it arrives and then replaced by the main token. The
            // output therefore emits the main token once per private emission, and emits nothing
            // if no private token comes back.
            return privateTokenGatewayFactory.createPrivateFolderAccessTokenObservable(token.getRefreshToken())
                    .doOnNext(this::savePrivateToken).map(privateToken -> token);
        });
    }

    private void saveTokens(TokenEntity tokenEntity) {
        refreshTokenRepository.saveToken(tokenEntity);
    }

    private void savePrivateToken(PrivateTokenEntity privateTokenEntity) {
        privateTokenEntityRepository.saveToken(privateTokenEntity);
    }
}
