package com.belnonex.hidrive.core.views.contextbar;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;

/**
 * Handles no click: every item is reported as not handled.
 */
public class NullToolbarItemClickListener implements ToolbarItemClickListener {

    public static final NullToolbarItemClickListener INSTANCE = new NullToolbarItemClickListener();

    private NullToolbarItemClickListener() {
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        return false;
    }
}
