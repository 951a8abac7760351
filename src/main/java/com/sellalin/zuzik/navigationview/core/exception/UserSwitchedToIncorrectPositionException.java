/*
 * Unchecked exception whose message carries both the requested position and the number of views.
 */
package com.sellalin.zuzik.navigationview.core.exception;

public class UserSwitchedToIncorrectPositionException extends RuntimeException {

    public UserSwitchedToIncorrectPositionException(int viewsCount, int position) {
        super(String.format("Switched to position %d, but there are %d views", position, viewsCount));
    }
}
