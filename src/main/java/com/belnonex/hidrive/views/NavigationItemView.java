/*
 * Lets a navigation panel row view take its state from a NavigationPanelItem.
 */
package com.belnonex.hidrive.views;

import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;

public interface NavigationItemView {
    void setNavigationPanelItem(NavigationPanelItem navigationPanelItem);
}
