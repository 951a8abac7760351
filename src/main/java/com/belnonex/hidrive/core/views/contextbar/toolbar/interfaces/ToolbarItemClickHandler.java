/*
 * Contract for reacting when a toolbar item is clicked.
 */
package com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;

public interface ToolbarItemClickHandler {
    void handleClick(ToolbarItem item);
}
