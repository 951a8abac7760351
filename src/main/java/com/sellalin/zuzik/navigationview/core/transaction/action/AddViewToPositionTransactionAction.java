package com.sellalin.zuzik.navigationview.core.transaction.action;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;

/**
 * Inserts the view at the position, 0 to the current number of views.
 */
public class AddViewToPositionTransactionAction implements TransactionAction {
    public final NavigationView view;
    public final int position;

    public AddViewToPositionTransactionAction(NavigationView view, int position) {
        this.view = view;
        this.position = position;
    }
}
