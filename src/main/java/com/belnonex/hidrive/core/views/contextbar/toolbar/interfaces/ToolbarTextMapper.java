package com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

/**
 * Gives the string resource of an item type, or 0 for none.
 */
public interface ToolbarTextMapper {
    int findTextResId(ToolbarItemType toolbarItemType);
}
