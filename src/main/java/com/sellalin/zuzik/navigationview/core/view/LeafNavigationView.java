/*
 * Answers every query about children with an empty result: no views, null from the current and
 * token lookups, false from the existence check, and an empty transaction. getCurrentView always
 * takes the empty-state branch, so the caller's actionForEmptyState runs and viewAction never
 * does.
 */
package com.sellalin.zuzik.navigationview.core.view;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewChildrenChangedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;

import java.util.Collections;
import java.util.List;

/**
 * A screen with no child views: it has no current view, and its transactions do nothing.
 */
public abstract class LeafNavigationView extends BaseNavigationView {

    public LeafNavigationView(Context context,
                              Object token,
                              NavigationViewContainer navigationViewContainer,
                              NavigationView parentNavigationViewOrNull) {
        super(context, token, navigationViewContainer, parentNavigationViewOrNull);
    }

    /**
     * Ignores the listener, since with no children it would never have anything to report.
     */
    @Override
    public void setChildrenChangedListener(NavigationViewChildrenChangedListener listener) {
        // a leaf has no children
    }

    @Override
    public List<NavigationView> getViews() {
        // An immutable empty list: iterating it does nothing, and adding to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public NavigationView findCurrentView() {
        return null;
    }

    @Override
    public void getCurrentView(ParamAction<NavigationView> viewAction, Action actionForEmptyState) {
        actionForEmptyState.execute();
    }

    @Override
    public NavigationView findViewWithToken(Object token) {
        return null;
    }

    @Override
    public boolean viewWithTokenExists(Object token) {
        return false;
    }

    @Override
    public Transaction beginTransaction() {
        // Returns a Transaction object rather than null, so chained calls such as
        // goToViewWithToken(...).commit() need no null check on a leaf.
        return Transaction.empty();
    }
}
