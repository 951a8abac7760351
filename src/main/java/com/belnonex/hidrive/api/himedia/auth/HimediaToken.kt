package com.belnonex.hidrive.api.himedia.auth

import com.belnonex.hidrive.api.oauth.refresh_token.Token

/**
 * Holds only an access token; reading the private-folder or refresh token throws
 * UnsupportedOperationException.
 */
class HimediaToken(private val token:String): Token {
    override val accessToken: String
        get() = token
    override val accessTokenForPrivateFolder: String
        get() = throw UnsupportedOperationException()
    override val refreshToken: String
        get() = throw UnsupportedOperationException()

    override fun copy(): Token {
        return HimediaToken(token)
    }
}
