/*
 * Do-nothing model listener shared as INSTANCE, for a model that needs a listener set but whose
 * updates should be ignored.
 */
package com.sellalin.zuzik.navigationview.core.null_object;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelListener;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelState;

/**
 * Typed for plain NavigationView, so because generics are invariant it fits only a model whose
 * entity type is exactly NavigationView.
 */
public class NullNavigationModelListener implements NavigationModelListener<NavigationView> {

    public static final NullNavigationModelListener INSTANCE = new NullNavigationModelListener();

    private NullNavigationModelListener() {
    }

    @Override
    public void onUpdate(NavigationModelState<NavigationView> state) {
        // do nothing
    }
}
