/*
 * Pull-to-refresh policy for search results that turns the gesture off in both default and select
 * modes, with each answer fixed at false.
 */
package com.belnonex.hidrive.views.entity_view.screen.search;

import com.belnonex.hidrive.core.views.filemanager.entity_view.pull_to_refresh_availability.PullToRefreshAvailability;

public class SearchPullToRefreshAvailability implements PullToRefreshAvailability{

    @Override
    public boolean availableInDefaultMode() {
        return false;
    }

    @Override
    public boolean availableInSelectMode() {
        return false;
    }
}
