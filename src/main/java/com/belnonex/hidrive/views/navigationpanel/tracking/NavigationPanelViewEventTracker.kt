package com.belnonex.hidrive.views.navigationpanel.tracking

import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems

/**
 * Tracks a move in the navigation panel from the current item to the selected one.
 */
interface NavigationPanelViewEventTracker {
    fun onItemSelected(currentMainMenuItem: MainMenuItems, selectedMainMenuItem: MainMenuItems)
}
