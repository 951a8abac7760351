/*
 * Collects navigation actions in call order and hands the whole list to a listener on commit. The
 * add, remove and go-to methods return this, so calls can be chained; nothing is applied until
 * commit, and empty() yields a transaction whose commit discards everything.
 */
package com.sellalin.zuzik.navigationview.core.transaction;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.transaction.action.AddViewToPositionTransactionAction;
import com.sellalin.zuzik.navigationview.core.transaction.action.GoToViewWithTokenTransactionAction;
import com.sellalin.zuzik.navigationview.core.transaction.action.RemoveViewWithTokenTransactionAction;
import com.sellalin.zuzik.navigationview.core.transaction.action.TransactionAction;

import java.util.ArrayList;
import java.util.List;

public class Transaction {

    /**
     * Public and mutable, so callers can inspect or edit the queued actions before commit.
     */
    public List<TransactionAction> actions = new ArrayList<TransactionAction>();
    private TransactionListener listener;

    public static Transaction empty() {
        return new Transaction(new TransactionListener() {
            @Override
            public void onCommit(List<TransactionAction> actions) {
                //do nothing
            }
        });
    }

    public Transaction(TransactionListener listener) {
        this.listener = listener;
    }

    public Transaction goToViewWithToken(Object token) {
        return addAction(new GoToViewWithTokenTransactionAction(token));
    }

    public Transaction addViewToPosition(NavigationView view, int position) {
        return addAction(new AddViewToPositionTransactionAction(view, position));
    }

    public Transaction removeViewWithToken(Object token) {
        return addAction(new RemoveViewWithTokenTransactionAction(token));
    }

    private Transaction addAction(TransactionAction action) {
        actions.add(action);
        return this;
    }

    /**
     * The listener is nulled after the first call, so committing twice throws
     * NullPointerException.
     */
    public void commit() {
        listener.onCommit(actions);
        listener = null;
    }
}
