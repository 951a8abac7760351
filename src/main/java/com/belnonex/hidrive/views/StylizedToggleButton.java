/*
 * ToggleButton whose background is one of three selector drawables chosen by Theme; every
 * constructor applies GRAY.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.belnonex.hidrive.R;

public class StylizedToggleButton extends ToggleButton {
    public StylizedToggleButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalize();
    }

    public StylizedToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initalize();
    }

    public StylizedToggleButton(final Context context) {
        super(context);
        initalize();
    }

    private void initalize() {
        setTheme(Theme.GRAY);
    }

    public void setTheme(Theme theme) {
        // A null theme falls back to GRAY, the same background the constructors set, so the switch
        // always reaches one of its three cases.
        switch (theme == null ? Theme.GRAY : theme) {
            case LIGHT:
                setBackgroundResource(R.drawable.selector_item_toggle_light);
                break;

            case GRAY:
                setBackgroundResource(R.drawable.selector_item_toggle_gray);
                break;

            case WHITE:
                setBackgroundResource(R.drawable.selector_item_toggle_white);
                break;
        }
    }

    /**
     * Each value maps to exactly one selector drawable in setTheme.
     */
    public enum Theme {
        GRAY, LIGHT, WHITE
    }
}
