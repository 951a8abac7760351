/*
 * Unchecked exception for a transaction that ends in some action other than going to a view.
 */
package com.sellalin.zuzik.navigationview.core.exception;

public class LastActionIsNotGoToViewActionException extends RuntimeException {

    public LastActionIsNotGoToViewActionException() {
        super("The last action of a transaction must be a go to view action");
    }
}
