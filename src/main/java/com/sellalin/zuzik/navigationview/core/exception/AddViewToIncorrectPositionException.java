/*
 * Unchecked exception that describes a rejected insert position; with 3 views, its message lists
 * 0..3 as allowed.
 */
package com.sellalin.zuzik.navigationview.core.exception;

public class AddViewToIncorrectPositionException extends RuntimeException {

    public AddViewToIncorrectPositionException(int viewsCount, int position) {
        super(String.format("Can't add view to position %d: there are %d views, positions 0..%d are allowed", position, viewsCount, viewsCount));
    }
}
