package com.belnonex.hidrive.views.fab;

import android.content.Context;
import android.util.AttributeSet;

import com.github.clans.fab.FloatingActionButton;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

/**
 * A button of the FAB: the single button, or one item of the expanding menu, with the type of the
 * toolbar item it stands for.
 */
public class FabMenuItem extends FloatingActionButton {

    private ToolbarItemType type;

    public FabMenuItem(Context context) {
        super(context);
    }

    public FabMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarItemType getType() {
        return type;
    }

    public void setType(ToolbarItemType type) {
        this.type = type;
    }
}
