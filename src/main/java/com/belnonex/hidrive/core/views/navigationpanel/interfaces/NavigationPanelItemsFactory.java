/*
 * Supplies the list of entries the navigation panel shows, each built as a NavigationPanelItem.
 */
package com.belnonex.hidrive.core.views.navigationpanel.interfaces;

import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;

import java.util.List;

public interface NavigationPanelItemsFactory {

    List<NavigationPanelItem> create();
}
