/*
 * Thin wrapper over an Android Window that colours the status bar, lays content out edge to edge,
 * filters touches while the window is covered and blocks screenshots. Each method acts on the
 * wrapped window immediately, and none of them depends on another having been called first.
 */
package com.belnonex.hidrive.core.views.view_wrappers;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowWrapper {

    private final Window window;

    public WindowWrapper(Window window) {
        this.window = window;
    }

    public void setStatusBarColor(int color) {
        // Android only paints the status bar colour when translucent status is cleared and the
        // window draws system bar backgrounds, so both flag changes must come before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public void setFullscreenMode() {
        View decorView = window.getDecorView();
        // Lay out the content behind the status bar
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void preventTapjackingVulnerability() {
        View decorView = window.getDecorView();
        if (decorView != null) {
            // Touches that arrive while another window covers this view hierarchy are discarded.
            decorView.getRootView().setFilterTouchesWhenObscured(true);
        }
    }

    public void preventScreenCapturing() {
        // FLAG_SECURE is passed as both value and mask, so only that one bit changes and all other
        // window flags stay as they were.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

}
