/*
 * Exposes an entity view's display parameters and select-mode flag to whatever tracks its events.
 */
package com.belnonex.hidrive.views.entity_view.screen.entity;

import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

public interface EntityViewEventTrackerContext {

    EntityViewDisplayParams getDisplayParams();

    boolean isSelectMode();
}
