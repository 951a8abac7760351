package com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener;

/**
 * Told each time a list enters or leaves select mode.
 */
public interface SelectModeChangeListener {
    void onSelectModeChanged();
}
