package com.belnonex.hidrive.api.oauth.gateway

/**
 * The token endpoint's answer. expires_in is in seconds.
 */
data class GetAccessTokenResponse(
    val access_token: String?,
    val token_type: String?,
    val expires_in: Long?,
    val refresh_token: String?,
    val scope: String?,
    val alias: String?,
    val userid: String?
)
