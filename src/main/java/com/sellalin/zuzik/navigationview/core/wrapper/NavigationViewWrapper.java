package com.sellalin.zuzik.navigationview.core.wrapper;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;

/**
 * Base of the helpers that drive a navigation view through its transactions.
 */
public class NavigationViewWrapper {
    private final NavigationView view;

    public NavigationViewWrapper(NavigationView view) {
        this.view = view;
    }

    public NavigationView getView() {
        return view;
    }
}
