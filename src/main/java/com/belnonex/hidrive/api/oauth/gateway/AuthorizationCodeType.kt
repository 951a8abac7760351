package com.belnonex.hidrive.api.oauth.gateway

/**
 * The name of the parameter that carries the code of a token request: the authorization code
 * after login, or the refresh token.
 */
enum class AuthorizationCodeType(val key: String) {
    CODE("code"),
    REFRESH_TOKEN("refresh_token")
}
