/*
 * IOException that carries the failed file's name in a public field and sets no message.
 */
package com.belnonex.hidrive.manager.exception;

import java.io.IOException;

public class NotEnoughSpaceException extends IOException {
    public final String failedFileName;

    public NotEnoughSpaceException(String failedFileName) {
        this.failedFileName = failedFileName;
    }
}
