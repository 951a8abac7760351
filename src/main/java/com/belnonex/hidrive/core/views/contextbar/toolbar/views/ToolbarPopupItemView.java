/*
 * A popup row view that inflates its own layout and shows a toolbar item's title, with a settable
 * text color.
 */
package com.belnonex.hidrive.core.views.contextbar.toolbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.hidrive.core.R;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;

public class ToolbarPopupItemView extends LinearLayout {

    private TextView tvTitle;

    public ToolbarPopupItemView(final Context context) {
        this(context, null);
    }

    public ToolbarPopupItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view attaches the layout's children here, so the lookup below can
        // find the title view.
        inflate(context, R.layout.view_toolbar_popup_item, this);
        tvTitle = (TextView) findViewById(R.id.stylizedButton);
    }

    public void setToolbarItem(ToolbarItem item) {
        // A title resource id of 0 means no title, so the row shows an empty string.
        final String title = item.getTitleResId() != 0 ?
                getContext().getString(item.getTitleResId()) :
                "";

        tvTitle.setText(title);
    }

    public void setTextColor(int color) {
        // The argument is a color resource id, resolved here, not a raw color value.
        tvTitle.setTextColor(getResources().getColor(color));
    }
}
