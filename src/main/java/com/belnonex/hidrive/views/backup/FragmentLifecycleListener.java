/*
 * Callback pair telling an object that its view has become visible or hidden.
 */
package com.belnonex.hidrive.views.backup;

public interface FragmentLifecycleListener {
    void onViewAppear();

    void onViewDisappear();
}
