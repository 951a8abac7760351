/*
 * Overrides both methods of DarkModeStrategy, so its values match DefaultModeStrategy, not its
 * parent.
 */
package com.belnonex.hidrive.views.contextbar.strategy.mode;

public class MediaPlayerModeStrategy extends DarkModeStrategy {
    @Override
    public int getRootLayoutBackgroundColor() {
        return android.R.color.transparent;
    }

    @Override
    public boolean isLeftAligned() {
        return false;
    }
}
