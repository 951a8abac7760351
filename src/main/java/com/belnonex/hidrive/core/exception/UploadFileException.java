/*
 * Checked exception for uploads; the no-argument form uses its class name as the message.
 */
package com.belnonex.hidrive.core.exception;

public class UploadFileException extends Exception {
    public UploadFileException() {
        this("UploadFileException");
    }

    public UploadFileException(String message) {
        super(message);
    }
}
