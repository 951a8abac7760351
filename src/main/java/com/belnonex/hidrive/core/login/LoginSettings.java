/*
 * Reads the login configuration once, at construction, from AuthParams and
 * LoginParametersProvider, and serves it through the ILoginSettings getters. getLoginUrl assembles
 * the full login address from the base URL and the ordered parameter list each time it is called.
 */
package com.belnonex.hidrive.core.login;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.oauth.AuthParams;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;

import java.util.List;

public class LoginSettings implements ILoginSettings {

    private String oauthCallbackHost;
    private String oauthCodeQueryKey;
    private String oauthScopeQueryKey;
    private String minimalScope;
    private String loginUrl;
    private List<LoginParameter> loginParameters;
    private String loginPageDefaultLanguage;
    private String[] loginPageSupportedLanguages;

    @Inject
    public LoginSettings(LoginParametersProvider loginParametersProvider, AuthParams authParams) {
        this.oauthCallbackHost = authParams.getOauthCallbackHostUrl();
        this.oauthCodeQueryKey = authParams.getOauthCodeQueryKey();
        this.oauthScopeQueryKey = authParams.getOauthScopeQueryKey();
        this.minimalScope = authParams.getMinimalScope();
        this.loginUrl = authParams.getLoginUrl();
        this.loginParameters = loginParametersProvider.getLoginParameters();
        this.loginPageDefaultLanguage = loginParametersProvider.getStringLoginDefaultLanguage();
        this.loginPageSupportedLanguages = loginParametersProvider.getSupportedLanguages();
    }

    @Override
    public String getLoginUrl() {
        // Parameters are appended in list order as name=value pairs joined by '&', with no URL
        // encoding. For example, base B with a=1 and b=2 gives B?a=1&b=2, and an empty list leaves
        // a trailing '?'.
        String url = loginUrl + "?";
        for (int i = 0; i < loginParameters.size(); i++) {
            String name = loginParameters.get(i).getName();
            String value = loginParameters.get(i).getValue();
            url = url + ((i > 0) ? "&" : "") + name + "=" + value;
        }
        return url;
    }

    @Override
    public String getAuthCodeQueryKey() {
        return oauthCodeQueryKey;
    }

    @Override
    public String getAuthScopeQueryKey() {
        return oauthScopeQueryKey;
    }

    @Override
    public String getMinimalScope() {
        return minimalScope;
    }

    @Override
    public String getOauthCallbackHost() {
        return oauthCallbackHost;
    }

    @Override
    public String getLoginPageDefaultLanguage() {
        return loginPageDefaultLanguage;
    }

    @Override
    public String[] getLoginPageSupportedLanguages() {
        // This returns the stored array itself, so changes a caller makes to it show up in later
        // reads.
        return loginPageSupportedLanguages;
    }

}
