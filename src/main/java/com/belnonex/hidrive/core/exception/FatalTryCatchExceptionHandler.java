/*
 * Prints the stack trace, then rethrows as an unchecked exception that carries only the original
 * message.
 */
package com.belnonex.hidrive.core.exception;

public class FatalTryCatchExceptionHandler extends TryCatchExceptionHandler {

    @Override
    protected void handleException(Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e.getMessage());
    }
}
