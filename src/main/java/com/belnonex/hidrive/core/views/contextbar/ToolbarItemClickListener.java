/*
 * Callback interface invoked with a toolbar item, returning a boolean result.
 */
package com.belnonex.hidrive.core.views.contextbar;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;

public interface ToolbarItemClickListener {
    boolean onToolbarItemClick(ToolbarItem toolbarItem);
}
