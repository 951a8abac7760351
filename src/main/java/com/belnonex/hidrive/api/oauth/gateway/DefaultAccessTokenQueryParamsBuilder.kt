/*
 * Puts the client credentials, the grant type and the code, under the key its type names, into one
 * ordered map.
 */
package com.belnonex.hidrive.api.oauth.gateway

/**
 * The parameters of a token request for the user's own access token.
 */
class DefaultAccessTokenQueryParamsBuilder(
    private val clientId: String,
    private val clientSecret: String,
    private val authorizationCodeType: AuthorizationCodeType,
    private val code: String,
    private val grantType: GrantType
) {
    /**
     * Example: REFRESH_TOKEN with code r gives client_id, client_secret, grant_type and
     * refresh_token=r, in that order.
     */
    fun build(): Map<String, String> = linkedMapOf(
        CLIENT_ID to clientId,
        CLIENT_SECRET to clientSecret,
        GRANT_TYPE to grantType.value,
        authorizationCodeType.key to code
    )

    companion object {
        const val CLIENT_ID = "client_id"
        const val CLIENT_SECRET = "client_secret"
        const val GRANT_TYPE = "grant_type"
    }
}
