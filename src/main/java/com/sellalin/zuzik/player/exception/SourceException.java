package com.sellalin.zuzik.player.exception;

/**
 * The source could not be read. errorCode is the HTTP response code when the server gave one,
 * else 0.
 */
public class SourceException extends Exception {

    public final int errorCode;

    public SourceException() {
        this(0);
    }

    public SourceException(int errorCode) {
        super("Can't read source, error code " + errorCode);
        this.errorCode = errorCode;
    }
}
