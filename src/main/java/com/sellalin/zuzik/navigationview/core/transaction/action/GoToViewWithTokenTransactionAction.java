/*
 * A transaction action naming, by token, the view that a committed transaction should make
 * current.
 */
package com.sellalin.zuzik.navigationview.core.transaction.action;

public class GoToViewWithTokenTransactionAction implements TransactionAction {
    public final Object token;

    public GoToViewWithTokenTransactionAction(Object token) {
        this.token = token;
    }
}
