/*
 * Stores and reads the signed-in user's tokens, login name and user id in one private preferences
 * file. That file is wrapped by SecureSharedPreferences, which encrypts through the given
 * SecureEncryptor. Every getter falls back to an empty string for an absent key. Every write calls
 * commit, so the value is stored before the method returns. Tokens and user info are removed by
 * separate calls, so tokens can be cleared while the login name and user id stay.
 */
package com.belnonex.hidrive.core.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;
import com.belnonex.hidrive.core.oauth.settings.SecureSharedPreferences;

/**
 * The user's OAuth tokens, login name and user id, kept encrypted in the "oauth_preference"
 * preferences (the same keys the preference migration re-encrypts).
 */
public class OAuthPreferenceManager {
    private static final String PREFERENCES_NAME = "oauth_preference";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ACCESS_TOKEN_FOR_PRIVATE_FOLDER = "access_token_for_private_folder";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String LOGIN = "login";
    private static final String USER_ID = "user_id";

    private final SharedPreferences preferences;

    public OAuthPreferenceManager(Context context, SecureEncryptor encryptor) {
        this.preferences = new SecureSharedPreferences(
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE), encryptor);
    }

    /**
     * Signed in means a refresh token is stored.
     */
    public boolean isAuthorized() {
        // An empty stored refresh token counts as signed out too, because a missing key also reads
        // as the empty string.
        return !getRefreshToken().isEmpty();
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, "");
    }

    public void saveAccessToken(String accessToken) {
        save(ACCESS_TOKEN, accessToken);
    }

    public String getAccessTokenForPrivateFolder() {
        return preferences.getString(ACCESS_TOKEN_FOR_PRIVATE_FOLDER, "");
    }

    public void saveAccessTokenForPrivateFolder(String accessToken) {
        save(ACCESS_TOKEN_FOR_PRIVATE_FOLDER, accessToken);
    }

    public String getRefreshToken() {
        return preferences.getString(REFRESH_TOKEN, "");
    }

    public void saveRefreshToken(String refreshToken) {
        save(REFRESH_TOKEN, refreshToken);
    }

    public String getUsername() {
        return preferences.getString(LOGIN, "");
    }

    public void saveTokens(String accessToken, String refreshToken, String username) {
        // Writes the three values through one editor, so they are committed together. The private
        // folder token and the user id are left as they are.
        preferences.edit()
                .putString(ACCESS_TOKEN, accessToken)
                .putString(REFRESH_TOKEN, refreshToken)
                .putString(LOGIN, username)
                .commit();
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public void saveUserId(String userId) {
        save(USER_ID, userId);
    }

    public void removeTokens() {
        // Clears all three tokens in one commit, which turns isAuthorized false. LOGIN and USER_ID
        // stay until removeUserInfo is called.
        preferences.edit()
                .remove(ACCESS_TOKEN)
                .remove(ACCESS_TOKEN_FOR_PRIVATE_FOLDER)
                .remove(REFRESH_TOKEN)
                .commit();
    }

    public void removeUserInfo() {
        // Kept apart from removeTokens so each can be called alone; clearing everything takes both
        // calls.
        preferences.edit()
                .remove(LOGIN)
                .remove(USER_ID)
                .commit();
    }

    /**
     * Written at once (commit), so a token is there for the next request. A null value removes the
     * key.
     */
    private void save(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }
}
