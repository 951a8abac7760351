package com.belnonex.hidrive.api.connection.gateway.interfaces;

/**
 * Gives the access token that a request is sent with.
 */
public interface AccessTokenProvider {
    String provide();
}
