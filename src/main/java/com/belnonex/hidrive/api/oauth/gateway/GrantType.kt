package com.belnonex.hidrive.api.oauth.gateway

/**
 * The OAuth grant_type of a token request.
 */
enum class GrantType(val value: String) {
    AUTHORIZATION_CODE("authorization_code"),
    REFRESH_TOKEN("refresh_token")
}
