package com.sellalin.zuzik.navigationview.core.interfaces;

/**
 * Told whenever a composite view's children or its current child change.
 */
public interface NavigationViewChildrenChangedListener {
    void onChildrenChanged(NavigationView view);
}
