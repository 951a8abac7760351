package com.belnonex.hidrive.core.exception;

import java.io.IOException;

/**
 *  Signals that there is not enough space.
 */
public class NotEnoughSpaceException extends IOException {

    public NotEnoughSpaceException() {
    }

    /**
     * @param fileName the file that did not fit.
     */
    public NotEnoughSpaceException(String fileName) {
        super(fileName);
    }
}
