package com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view;

/**
 * Told the new orientation (Configuration.orientation) after the device was turned.
 */
public interface OrientationChangedListener {
    void onOrientationChanged(int orientation);
}
