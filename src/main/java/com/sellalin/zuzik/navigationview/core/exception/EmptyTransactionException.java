/*
 * Unchecked exception, so no throws clause is needed, for an empty transaction.
 */
package com.sellalin.zuzik.navigationview.core.exception;

public class EmptyTransactionException extends RuntimeException {

    public EmptyTransactionException() {
        super("A transaction must contain at least one action");
    }
}
