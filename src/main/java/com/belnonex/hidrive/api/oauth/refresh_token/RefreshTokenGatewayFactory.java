/*
 * Produces refresh gateway instances for a given token type.
 */
package com.belnonex.hidrive.api.oauth.refresh_token;

public interface RefreshTokenGatewayFactory<T extends Token> {
    RefreshTokenGateway<T> create();
}
