/*
 * Strategy interface supplying a root layout background color and a left-alignment flag.
 */
package com.belnonex.hidrive.core.views.contextbar.strategy.mode;

public interface ICABModeStrategy {
    int getRootLayoutBackgroundColor();
    boolean isLeftAligned();
}
