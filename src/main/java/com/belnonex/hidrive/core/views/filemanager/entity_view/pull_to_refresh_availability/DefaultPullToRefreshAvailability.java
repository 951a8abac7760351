package com.belnonex.hidrive.core.views.filemanager.entity_view.pull_to_refresh_availability;

/**
 * Pull-to-refresh in the default mode only: a refresh would drop the selection.
 */
public class DefaultPullToRefreshAvailability implements PullToRefreshAvailability {

    @Override
    public boolean availableInDefaultMode() {
        return true;
    }

    @Override
    public boolean availableInSelectMode() {
        return false;
    }
}
