package com.belnonex.hidrive.views.navigationpanel;

import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;

/**
 * Told which item of the navigation panel's list was tapped.
 */
public interface RecyclerViewOnItemClickListener {
    void onItemClick(NavigationPanelItem navigationPanelItem);
}
