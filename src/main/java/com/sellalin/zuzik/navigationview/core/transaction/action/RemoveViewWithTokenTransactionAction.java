package com.sellalin.zuzik.navigationview.core.transaction.action;

/**
 * Destroys and removes the view whose token equals this one.
 */
public class RemoveViewWithTokenTransactionAction implements TransactionAction {
    public final Object token;

    public RemoveViewWithTokenTransactionAction(Object token) {
        this.token = token;
    }
}
