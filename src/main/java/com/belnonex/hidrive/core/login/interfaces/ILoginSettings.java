package com.belnonex.hidrive.core.login.interfaces;

public interface ILoginSettings {
    String getOauthCallbackHost();

    String getAuthCodeQueryKey();

    String getAuthScopeQueryKey();

    String getMinimalScope();

    /**
     * The login page address with the login parameters as its query.
     */
    String getLoginUrl();

    String getLoginPageDefaultLanguage();

    String[] getLoginPageSupportedLanguages();
}
