/*
 * Adds a menu-button click event to the inherited item selection callback.
 */
package com.belnonex.hidrive.core.views.navigationpanel.interfaces;

public interface NavigationPanelListener extends NavigationPanelMenuListener {
    void onMenuButtonClicked();
}
