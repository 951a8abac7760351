package com.belnonex.hidrive.cameraupload.error_handle;

/**
 * If some error was thrown during sync process - process it
 * <p>
 * - analyze error
 * - decide will stop sync or not
 * - do some action: notify user..
 * - can pass error to next error handler or finish chain execution
 */

public interface ErrorHandler {
    void handle(Throwable e);

    /**
     * Sets the handler that gets errors this one does not consume.
     */
    void setNext(ErrorHandler next);

}
