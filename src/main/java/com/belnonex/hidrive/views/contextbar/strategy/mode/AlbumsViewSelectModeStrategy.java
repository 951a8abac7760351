/*
 * Default mode with left alignment; the background stays transparent, as inherited.
 */
package com.belnonex.hidrive.views.contextbar.strategy.mode;

public class AlbumsViewSelectModeStrategy extends DefaultModeStrategy {
    @Override
    public boolean isLeftAligned() {
        return true;
    }
}
