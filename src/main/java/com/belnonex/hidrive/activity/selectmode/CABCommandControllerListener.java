/*
 * Callbacks announcing that the command for a given toolbar item type has started or finished.
 */
package com.belnonex.hidrive.activity.selectmode;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

public interface CABCommandControllerListener {

    void onCommandStart(ToolbarItemType type);

    void onCommandFinish(ToolbarItemType type);
}
