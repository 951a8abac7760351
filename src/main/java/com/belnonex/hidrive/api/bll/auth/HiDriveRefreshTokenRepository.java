/*
 * Stores and reads OAuth tokens through an OAuthPreferenceManager created with the given
 * encryptor. Only the access token, refresh token and private-folder access token are persisted;
 * getToken rebuilds a TokenEntity from those three values, and hasToken follows the manager's
 * authorization flag.
 */
package com.belnonex.hidrive.api.bll.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;

public class HiDriveRefreshTokenRepository implements OAuthRefreshTokenRepository<Token> {

    private final OAuthPreferenceManager preferenceManger;

    public HiDriveRefreshTokenRepository(Context context, SecureEncryptor encryptor) {
        this.preferenceManger = new OAuthPreferenceManager(context, encryptor);
    }

    @Override
    public void saveToken(Token token) {
        // Other token fields are not saved, so they are gone once the token is read back.
        preferenceManger.saveAccessToken(token.getAccessToken());
        preferenceManger.saveRefreshToken(token.getRefreshToken());
        preferenceManger.saveAccessTokenForPrivateFolder(token.getAccessTokenForPrivateFolder());
    }

    @NonNull
    @Override
    public Token getToken() {
        // Each call builds a new snapshot of the values stored at that moment; later saves do not
        // update it.
        return new PreferenceTokenEntity(preferenceManger);
    }

    @Override
    public boolean hasToken() {
        return preferenceManger.isAuthorized();
    }

    @Override
    public void clearToken() {
        preferenceManger.removeTokens();
    }

    private class PreferenceTokenEntity extends TokenEntity {

        private PreferenceTokenEntity(OAuthPreferenceManager preferenceManager) {
            // Fields never persisted come back as empty strings and an expiry of 0.
            super(
                    preferenceManager.getAccessToken(),
                    preferenceManager.getAccessTokenForPrivateFolder(),
                    "",
                    0,
                    preferenceManager.getRefreshToken(),
                    "",
                    "", "");
        }
    }
}
