package com.belnonex.hidrive.api.oauth.gateway.token_info

/**
 * What the token info endpoint says about an access token: the seconds it stays valid.
 */
data class TokenInfoResponse(
    val expires_in: Long?
)
