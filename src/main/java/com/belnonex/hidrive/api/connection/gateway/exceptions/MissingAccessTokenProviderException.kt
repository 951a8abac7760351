/*
 * Exception whose fixed message says OAuthRefreshTokenManager needs an access token provider set.
 */
package com.belnonex.hidrive.api.connection.gateway.exceptions

class MissingAccessTokenProviderException : Exception("OAuthRefreshTokenManager should be set with AccessTokenProvide") {
}
