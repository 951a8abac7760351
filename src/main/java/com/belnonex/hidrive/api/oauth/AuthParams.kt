package com.belnonex.hidrive.api.oauth

/**
 * The OAuth values the login screen works with: where the server sends the browser back to, the
 * query keys of the code and the scope in that address, the least scope the app needs, and the
 * login page.
 */
data class AuthParams(
    val oauthCallbackHostUrl: String,
    val oauthCodeQueryKey: String,
    val oauthScopeQueryKey: String,
    val minimalScope: String,
    val loginUrl: String
)
