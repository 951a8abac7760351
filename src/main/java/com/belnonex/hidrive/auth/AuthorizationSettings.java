/*
 * Supplies the OAuth endpoints, API base URL, scope and client credentials needed for
 * authorization.
 */
package com.belnonex.hidrive.auth;

public interface AuthorizationSettings {
    String getOauthTokenUrl();

    String getOauthLoginUrl();

    String getApiUrl();

    String getScope();

    String getClientId();

    String getClientSecret();

    String getOauthRedirectUrl();
}
