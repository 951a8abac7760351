/*
 * Callback told which MainMenuItems entry the user chose.
 */
package com.belnonex.hidrive.core.views.navigationpanel.interfaces;

public interface NavigationPanelMenuListener {
    void onItemSelected(MainMenuItems item);
}
