package com.belnonex.hidrive.core.login.interfaces;

public interface ILoginSettings {
    String getOauthCallbackHost();

    String getAuthCodeQueryKey();

    String getAuthScopeQueryKey();

    String getMinimalScope();

    /**
     * Key and value form an optional leading query pair in the login URL.
     */
    String getLoginUrl(String queryStringKey, String value);

    String getLoginPageDefaultLanguage();

    String[] getLoginPageSupportedLanguages();
}
