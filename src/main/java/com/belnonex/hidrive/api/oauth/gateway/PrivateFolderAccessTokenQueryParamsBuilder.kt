package com.belnonex.hidrive.api.oauth.gateway

/**
 * The parameters of a token request for the access token of the app's private folder: a
 * refresh-token grant that asks for the private-folder scope.
 */
class PrivateFolderAccessTokenQueryParamsBuilder(
    private val clientId: String,
    private val clientSecret: String,
    private val refreshToken: String,
    private val authorizationCodeType: AuthorizationCodeType,
    private val grantType: GrantType
) {
    fun build(): Map<String, String> =
        DefaultAccessTokenQueryParamsBuilder(clientId, clientSecret, authorizationCodeType, refreshToken, grantType)
            .build() + (SCOPE to PRIVATE_FOLDER_SCOPE)

    companion object {
        const val SCOPE = "scope"
        /**
         * Read and write access limited to the app's own folder.
         */
        const val PRIVATE_FOLDER_SCOPE = "app,rw"
    }
}
