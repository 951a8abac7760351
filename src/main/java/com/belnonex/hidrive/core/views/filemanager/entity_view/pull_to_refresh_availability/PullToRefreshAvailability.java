package com.belnonex.hidrive.core.views.filemanager.entity_view.pull_to_refresh_availability;

/**
 * Whether a list may be refreshed by pulling it down, in its default and in its select mode.
 */
public interface PullToRefreshAvailability {
    boolean availableInDefaultMode();

    boolean availableInSelectMode();
}
