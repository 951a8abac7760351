/*
 * Single hook that is run with the target mode when the player switches modes.
 */
package com.belnonex.hidrive.player.player_mode;

public interface SwitchModeStrategy {

    void doOnSwitchToMode(final PlayerMode.Mode mode);
}
