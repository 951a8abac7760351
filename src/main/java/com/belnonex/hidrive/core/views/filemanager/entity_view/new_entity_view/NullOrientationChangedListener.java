/*
 * A shared OrientationChangedListener that does nothing, so a view with no listener can still be
 * called without a null check.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view;

/**
 * Ignores orientation changes.
 */
public class NullOrientationChangedListener implements OrientationChangedListener {

    public static final NullOrientationChangedListener INSTANCE = new NullOrientationChangedListener();

    private NullOrientationChangedListener() {
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }
}
