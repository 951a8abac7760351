/*
 * Supplies the login request's query parameters, its default language and its supported languages.
 * The values come from Android string resources, except the client id, which is read from
 * AuthorizationSettings. Every call reads the resources afresh, so the results follow the
 * context's current configuration.
 */
package com.belnonex.hidrive.login;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.auth.AuthorizationSettings;
import com.belnonex.hidrive.core.login.LoginParameter;
import com.belnonex.hidrive.core.login.LoginParametersProvider;

import java.util.ArrayList;
import java.util.List;

public class LoginParametersProviderImpl implements LoginParametersProvider {
    private static final String CLIENT_ID_KEY = "client_id";
    private static final String RESPONSE_TYPE_KEY = "response_type";
    private static final String SCOPE_KEY = "scope";

    private final Context context;
    private final AuthorizationSettings authorizationSettings;

    public LoginParametersProviderImpl(Context context, AuthorizationSettings authorizationSettings) {
        this.context = context;
        this.authorizationSettings = authorizationSettings;
    }

    @Override
    public List<LoginParameter> getLoginParameters() {
        // Builds a new list on each call, so the caller may change it. The order is fixed as
        // response_type, client_id, scope, and only the client id comes from
        // AuthorizationSettings.
        List<LoginParameter> loginParameters = new ArrayList<>();
        loginParameters.add(new LoginParameter(RESPONSE_TYPE_KEY, context.getString(R.string.oauth_code_query_key)));
        loginParameters.add(new LoginParameter(CLIENT_ID_KEY, authorizationSettings.getClientId()));
        loginParameters.add(new LoginParameter(SCOPE_KEY, context.getString(R.string.oauth_scope_query_value)));
        return loginParameters;
    }

    @Override
    public String getStringLoginDefaultLanguage() {
        // Resolved through the context, so a locale-specific resource overrides the default value.
        return context.getString(R.string.login_default_language);
    }

    @Override
    public String[] getSupportedLanguages() {
        // The language list lives in a resource array, so adding a language needs a resource
        // change and no code change.
        return context.getResources().getStringArray(R.array.login_supported_languages);
    }
}
