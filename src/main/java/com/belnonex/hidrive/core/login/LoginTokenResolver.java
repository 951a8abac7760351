package com.belnonex.hidrive.core.login;

import com.belnonex.hidrive.core.api.dal.TokenEntity;

import io.reactivex.Observable;

/**
 * Turns the code the login page hands back into the user's tokens.
 */
public interface LoginTokenResolver {
    Observable<TokenEntity> resolve(String code);
}
