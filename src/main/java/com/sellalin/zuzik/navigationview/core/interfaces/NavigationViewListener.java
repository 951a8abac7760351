package com.sellalin.zuzik.navigationview.core.interfaces;

/**
 * Told after a view has started and after it has stopped.
 */
public interface NavigationViewListener {
    void onStart(NavigationView view);

    void onStop(NavigationView view);
}
