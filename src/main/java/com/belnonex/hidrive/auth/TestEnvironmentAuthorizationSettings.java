/*
 * Supplies the test-environment counterpart of the authorization settings. Each URL and the scope
 * come from the dev_ string resources, read through the held Context on every call. The client
 * credentials and the loopback redirect URL are returned as literals.
 */
package com.belnonex.hidrive.auth;

import android.content.Context;

import com.belnonex.hidrive.R;

public class TestEnvironmentAuthorizationSettings implements AuthorizationSettings {

    private final Context context;

    /**
     * Nothing is cached, so the Context must stay usable for as long as this object is used.
     */
    public TestEnvironmentAuthorizationSettings(Context context) {
        this.context = context;
    }

    @Override
    public String getOauthTokenUrl(){
        return context.getString(R.string.dev_oauth_token_url);
    }

    @Override
    public String getOauthLoginUrl(){
        return context.getString(R.string.dev_oauth_login_url);
    }

    @Override
    public String getApiUrl() {
        return context.getString(R.string.dev_api_url);
    }

    @Override
    public String getScope(){
        return context.getString(R.string.dev_oauth_scope_query_value);
    }

    @Override
    public String getClientId() {
        return "YOUR_TEST_CLIENT_ID";
    }

    @Override
    public String getClientSecret(){
        return "YOUR_TEST_CLIENT_SECRET";

    }

    @Override
    public String getOauthRedirectUrl(){
        return "http://localhost:12345/";

    }
}
