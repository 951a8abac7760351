package com.belnonex.hidrive.core.views.contextbar.toolbar.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;

/**
 * The view of one toolbar item. Subclasses fill it with their own content; a click reports the
 * item to the action given.
 */
public class ToolbarItemView extends FrameLayout {

    private final ToolbarItem item;

    public ToolbarItemView(Context context, ToolbarItem item) {
        super(context);
        this.item = item;
        setForegroundGravity(Gravity.CENTER);
    }

    public ToolbarItem getItem() {
        return item;
    }

    /**
     * A null action makes a click do nothing.
     */
    public void setOnToolbarItemViewClickListener(final ParamAction<ToolbarItem> action) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.execute(item);
                }
            }
        });
    }
}
