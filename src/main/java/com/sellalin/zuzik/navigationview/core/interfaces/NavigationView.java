package com.sellalin.zuzik.navigationview.core.interfaces;

import com.sellalin.zuzik.navigationview.core.transaction.Transaction;

import java.util.List;

/**
 * A screen identified by its token. A composite view holds child views, one of them current; a
 * leaf holds none. Views are created, started, stopped and destroyed by their parent's model.
 */
public interface NavigationView {

    Object getToken();

    NavigationViewContainer getContainer();

    void onCreate();

    void onDestroy();

    /**
     * Called when the view is about to become current, before it starts.
     */
    void beforeStart();

    void onStart();

    void onStop();

    boolean isStarted();

    void setListener(NavigationViewListener listener);

    void setChildrenChangedListener(NavigationViewChildrenChangedListener listener);

    List<NavigationView> getViews();

    NavigationView findCurrentView();

    void getCurrentView(ParamAction<NavigationView> viewAction, Action actionForEmptyState);

    NavigationView findViewWithToken(Object token);

    boolean viewWithTokenExists(Object token);

    Transaction beginTransaction();
}
