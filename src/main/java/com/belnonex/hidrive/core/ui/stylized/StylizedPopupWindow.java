package com.belnonex.hidrive.core.ui.stylized;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup in the app's style: a white card with a shadow that closes when touched outside.
 */
public class StylizedPopupWindow extends PopupWindow {

    private static final float ELEVATION = 8f;

    public StylizedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setElevation(ELEVATION * contentView.getResources().getDisplayMetrics().density);
    }
}
