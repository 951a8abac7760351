/*
 * Callback for a pane's slide progress and its fully opened or closed state.
 */
package com.belnonex.hidrive.core.activity.main.interfaces;

import android.view.View;

public interface SlidingPanelContainerListener {
    void onSlide(View panel, float slideOffset);

    void onOpened(View panel);

    void onClosed(View panel);
}
