/*
 * A do-nothing DisplayModeChangeListener, shared through one static instance, so callers can pass
 * it where a listener is required instead of null.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.display_mode_change_listener;

import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;

/**
 * Implementation of {@link DisplayModeChangeListener} which does nothing.
 */
public class NullDisplayModeChangeListener implements DisplayModeChangeListener {

    public static final NullDisplayModeChangeListener INSTANCE = new NullDisplayModeChangeListener();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private NullDisplayModeChangeListener() {
    }

    @Override
    public void onDisplayModeChanged(DisplayMode displayMode) {
    }
}
