package com.belnonex.hidrive.core.views.filemanager.entity_view.display_mode_change_listener;

import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;

/**
 * The type which is a receiver of {@link DisplayMode} updates.
 */
public interface DisplayModeChangeListener {

    /**
     * Is invoked when {@link DisplayMode} is changed.
     *
     * @param displayMode the updated {@link DisplayMode}
     */
    void onDisplayModeChanged(DisplayMode displayMode);
}
