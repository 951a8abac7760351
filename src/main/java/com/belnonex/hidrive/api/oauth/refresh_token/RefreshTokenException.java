/*
 * Unchecked exception with a message, declared by the refresh gateway's execute.
 */
package com.belnonex.hidrive.api.oauth.refresh_token;

public class RefreshTokenException extends RuntimeException {
    public RefreshTokenException(String message) {
        super(message);
    }
}
