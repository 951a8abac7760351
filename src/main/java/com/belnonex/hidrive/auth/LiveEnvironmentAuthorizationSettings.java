/*
 * Supplies the live-environment authorization settings. The OAuth token and login URLs, the API
 * URL and the scope are read from string resources through the held Context on each call. The
 * client id, client secret and loopback redirect URL are fixed literals.
 */
package com.belnonex.hidrive.auth;

import android.content.Context;

import com.belnonex.hidrive.R;

public class LiveEnvironmentAuthorizationSettings implements AuthorizationSettings {
    private final Context context;

    /**
     * The Context is kept for the object's whole life, because every resource-backed getter calls
     * getString on it rather than caching the value.
     */
    public LiveEnvironmentAuthorizationSettings(Context context) {
        this.context = context;
    }

    @Override
    public String getOauthTokenUrl(){
        return context.getString(R.string.oauth_token_url);
    }

    @Override
    public String getOauthLoginUrl(){
        return context.getString(R.string.oauth_login_url);
    }

    @Override
    public String getApiUrl() {
        return context.getString(R.string.api_url);
    }

    @Override
    public String getScope(){
        return context.getString(R.string.oauth_scope_query_value);
    }

    @Override
    public String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    @Override
    public String getClientSecret(){
        return "YOUR_CLIENT_SECRET";
    }

    @Override
    public String getOauthRedirectUrl(){
        // This is the same redirect URL the test settings return.
        return "http://localhost:12345/";
    }


}
