/*
 * Baseline mode: the root layout gets the platform's transparent colour resource and is not left
 * aligned.
 */
package com.belnonex.hidrive.views.contextbar.strategy.mode;

import com.belnonex.hidrive.core.views.contextbar.strategy.mode.ICABModeStrategy;

public class DefaultModeStrategy implements ICABModeStrategy {
    @Override
    public int getRootLayoutBackgroundColor() {
        return android.R.color.transparent;
    }

    @Override
    public boolean isLeftAligned() {
        return false;
    }
}
