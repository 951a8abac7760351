/*
 * Gives the context bar the app's accent colour resource as its root layout background and reports
 * that the bar is not left aligned.
 */
package com.belnonex.hidrive.views.contextbar.strategy.mode;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.strategy.mode.ICABModeStrategy;

public class DarkModeStrategy implements ICABModeStrategy {
    @Override
    public int getRootLayoutBackgroundColor() {
        return R.color.accent_color;
    }

    @Override
    public boolean isLeftAligned() {
        return false;
    }
}
