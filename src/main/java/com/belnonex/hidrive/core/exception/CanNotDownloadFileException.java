/*
 * Checked exception for a failed download; the no-argument form uses the class's simple name as
 * its message.
 */
package com.belnonex.hidrive.core.exception;

public class CanNotDownloadFileException extends Exception {
    public CanNotDownloadFileException() {
        this("CanNotDownloadFileException");
    }

    public CanNotDownloadFileException(String detailMessage) {
        super(detailMessage);
    }
}
