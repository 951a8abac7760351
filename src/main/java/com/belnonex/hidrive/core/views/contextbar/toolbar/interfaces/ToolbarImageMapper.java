package com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

/**
 * Gives the drawable resource of an item type, or 0 for none.
 */
public interface ToolbarImageMapper {
    int findImageResId(ToolbarItemType toolbarItemType);
}
