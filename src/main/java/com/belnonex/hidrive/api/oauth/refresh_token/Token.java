/*
 * Read-only view of access, private-folder access and refresh tokens, plus copying.
 */
package com.belnonex.hidrive.api.oauth.refresh_token;

public interface Token {
    String getAccessToken();

    String getAccessTokenForPrivateFolder();

    String getRefreshToken();

    Token copy();
}
