/*
 * A Token that holds only an access string. The private-folder and refresh-token accessors throw,
 * and copy() returns a new wrapper around the same string.
 */
package com.belnonex.hidrive.api.himedia.auth

import com.belnonex.hidrive.api.oauth.refresh_token.Token

class HimediaToken(private val token:String): Token {
    override fun getAccessToken(): String = token

    override fun getAccessTokenForPrivateFolder(): String = throw UnsupportedOperationException()

    override fun getRefreshToken(): String = throw UnsupportedOperationException()

    override fun copy(): Token {
        return HimediaToken(token)
    }
}
