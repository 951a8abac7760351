/*
 * Returns the same values as DefaultModeStrategy, a transparent background and no left alignment,
 * but implements the interface directly.
 */
package com.belnonex.hidrive.views.contextbar.strategy.mode;

import com.belnonex.hidrive.core.views.contextbar.strategy.mode.ICABModeStrategy;

public class GalleryViewModeStrategy implements ICABModeStrategy {
    @Override
    public int getRootLayoutBackgroundColor() {
        return android.R.color.transparent;
    }

    @Override
    public boolean isLeftAligned() {
        return false;
    }
}
