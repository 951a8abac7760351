/*
 * Receives the navigation model's state on update; the pager view rebuilds its pages from it.
 */
package com.sellalin.zuzik.navigationview.core.model;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;

public interface NavigationModelListener<NavigationViewEntity extends NavigationView> {
    void onUpdate(NavigationModelState<NavigationViewEntity> state);
}
