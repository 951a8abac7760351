/*
 * Unchecked exception for a transaction naming more than one view to go to.
 */
package com.sellalin.zuzik.navigationview.core.exception;

public class MoreThanOneGoToViewActionsException extends RuntimeException {

    public MoreThanOneGoToViewActionsException() {
        super("A transaction must contain at most one go to view action");
    }
}
