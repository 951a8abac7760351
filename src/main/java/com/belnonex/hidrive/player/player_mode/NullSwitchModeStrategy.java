/*
 * No-op strategy that ignores every requested mode switch.
 */
package com.belnonex.hidrive.player.player_mode;

public class NullSwitchModeStrategy implements SwitchModeStrategy {
    @Override
    public void doOnSwitchToMode(final PlayerMode.Mode mode) {
    }
}
