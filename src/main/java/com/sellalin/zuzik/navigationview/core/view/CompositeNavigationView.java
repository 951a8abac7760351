/*
 * Adds to the base view a children-changed listener slot that never holds null, a destroy that
 * goes down through all the children first, and a token check built on findViewWithToken.
 * Subclasses supply getViews, findCurrentView and findViewWithToken.
 */
package com.sellalin.zuzik.navigationview.core.view;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewChildrenChangedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;

import java.util.ArrayList;

/**
 * A view that holds child views, one of them current. Subclasses keep the children in a
 * NavigationModel and tell getChildrenChangedListener() when they change.
 */
public abstract class CompositeNavigationView extends BaseNavigationView {

    /**
     * Shared no-op used when null is passed, so subclasses can call getChildrenChangedListener()
     * without a null check.
     */
    private static final NavigationViewChildrenChangedListener NULL_CHILDREN_CHANGED_LISTENER =
            new NavigationViewChildrenChangedListener() {
                @Override
                public void onChildrenChanged(NavigationView view) {
                    // do nothing
                }
            };

    private NavigationViewChildrenChangedListener childrenChangedListener = NULL_CHILDREN_CHANGED_LISTENER;

    public CompositeNavigationView(Context context,
                                   Object token,
                                   NavigationViewContainer navigationViewContainer,
                                   NavigationView parentNavigationViewOrNull) {
        super(context, token, navigationViewContainer, parentNavigationViewOrNull);
    }

    @Override
    public void setChildrenChangedListener(NavigationViewChildrenChangedListener listener) {
        this.childrenChangedListener = listener != null ? listener : NULL_CHILDREN_CHANGED_LISTENER;
    }

    protected NavigationViewChildrenChangedListener getChildrenChangedListener() {
        return childrenChangedListener;
    }

    /**
     * The children go with their parent.
     */
    @Override
    public void onDestroy() {
        // Iterates over a copy, so that a child's onDestroy changing the list returned by getViews
        // cannot break the for-each with ConcurrentModificationException.
        for (NavigationView view : new ArrayList<NavigationView>(getViews())) {
            view.onDestroy();
        }
        // Runs after all the children, so in a deep tree each parent is destroyed only after
        // everything below it.
        super.onDestroy();
    }

    @Override
    public boolean viewWithTokenExists(Object token) {
        // True whenever findViewWithToken returns a non-null view.
        return findViewWithToken(token) != null;
    }
}
