package com.belnonex.hidrive.views.navigationpanel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list whose scrolling can be switched off, as the panel does while it is closed.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
