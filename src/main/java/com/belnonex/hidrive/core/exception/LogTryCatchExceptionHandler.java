/*
 * Prints the stack trace and swallows the exception, so execution continues.
 */
package com.belnonex.hidrive.core.exception;

public class LogTryCatchExceptionHandler extends TryCatchExceptionHandler {

    @Override
    protected void handleException(Exception e) {
        e.printStackTrace();
    }
}
